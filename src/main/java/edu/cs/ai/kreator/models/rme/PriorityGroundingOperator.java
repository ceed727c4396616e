package edu.cs.ai.kreator.models.rme;

import edu.cs.ai.kreator.KreatorMain;
import edu.cs.ai.kreator.exceptions.InvalidLanguageExpressionException;
import edu.cs.ai.kreator.logic.VariableFactory;
import edu.cs.ai.kreator.misc.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Grounds the knowledge base naively, layers the ground instances by the specificity DAG of their
 * relational origins, drops pairs of instances that conflict at equal specificity, and keeps one
 * instance per head and body, preferring higher layers.
 */
public class PriorityGroundingOperator extends AbstractGroundingOperator {

    private static final Logger LOG = Logger.getLogger(PriorityGroundingOperator.class);

    /**
     * For each relational rule s, this holds the rules r with specific(r, s) < 0. Only the
     * constructor fills it; partition() consumes a copy, so ground() can be called again.
     */
    private Map<RmeConditional, List<RmeConditional>> specDag;
    /**
     * Pairs of (relational origin, ground instance). Lookups compare instances by identity, so
     * callers must use the same objects that the grounded knowledge base holds.
     */
    private Set<Pair<RmeConditional, RmeConditional>> originToGroundedInstance;

    public PriorityGroundingOperator(RmeKnowledgeBase rmeKBtoGround) {
        super(rmeKBtoGround);
        specDag = new HashMap<RmeConditional, List<RmeConditional>>();
        originToGroundedInstance = new HashSet<Pair<RmeConditional, RmeConditional>>();
        buildDags();
    }

    /** Build the groundings using this Grounding Operator. */
    @Override
    public RmeKnowledgeBase ground() {
        relationalToGroundedInstances.clear();
        // Maybe check for internal conflict?

        // STEP 1: Regular grounding
        LOG.debug("//*************** Start step 1: Ground naive ***************//");
        RmeKnowledgeBase kb = ground(rmeKbtoGround, NAIVE);
        // Copied because the loop below removes these rules from kb.
        List<RmeConditional> allInstances = new LinkedList<RmeConditional>(kb.getConditionalRules());

        // STEP 1.1 remove ground instances from knowledgebase (we just want a mapping)
        for (RmeConditional r : allInstances) {
            // kb is kept only for its origin map; in the end it holds just the rules chosen in
            // step 5.
            kb.removeConditional(r);
        }

        // take over the mapping from relational to grounded instances
        relationalToGroundedInstances = kb.getRelationalToGroundedInstancesMap();
        // Must run before the instance sets are cleared below, since getOriginOf still needs each
        // instance's origin after that.
        buildOriginMapping();

        // print all
        String s = "Rel to grounded Instance : \n";
        for (RmeConditional rel : relationalToGroundedInstances.keySet()) {
            s += "// Origin Rule: " + rel + "\n";
            for (RmeConditional gInst : relationalToGroundedInstances.get(rel)) {
                s += gInst + " \n";
            }
        }
        LOG.debug(s);

        // STEP 2: Create partition of grounded rules on the basis of specificity
        LOG.debug("//*************** Start step 2: Partition ground instances ***************//");
        List<Set<RmeConditional>> partition = partition(new HashSet<RmeConditional>(allInstances));
        LOG.debug(printPartition(partition));

        // STEP 3: For all partitions n Bi check for qualitative equality and
        // specificity with all partitions Bj, where Bj and Bi are of the same
        // priority. If so, remove every instance in Bi and Bj
        LOG.debug("//*************** Start step 3: Solve contray-incomparable conflicts ***************//");
        List<Set<RmeConditional>> setB = solveEqSpecContradiction(partition);
        LOG.debug(printPartition(setB));

        // STEP 4: Join the partitions into the resulting set of grounded rules
        LOG.debug("//*************** Start step 4: Join the partitions ***************//");

        for (RmeConditional origin : relationalToGroundedInstances.keySet()) {
            // The keys stay in the map so that get(getOriginOf(cond)) below is non-null; the sets
            // are refilled with the instances that survive.
            relationalToGroundedInstances.get(origin).clear();
        }

        Set<RmeConditional> insertedGroundedRules = new HashSet<RmeConditional>();
        // Normalised copies have no probability and no constraints, so two instances with the same
        // head and body match here even if their probabilities differ.
        Set<RmeConditional> insertedNormalizedGroundedRules = new HashSet<RmeConditional>();
        // STEP 5: Start from the last partition down to B_0
        for (int i = setB.size() - 1; i >= 0; i--) {
            // Walking from the last partition down means an instance from a higher index wins over
            // one with the same head and body from a lower index. Within one partition, the
            // HashSet iteration order decides.
            Set<RmeConditional> setBi = setB.get(i);

            for (RmeConditional cond : setBi) {
                RmeConditional normalizedInstance;
                try {
                    // If the normalised copy cannot be built, the trace is only printed and this
                    // instance is skipped.
                    normalizedInstance = new RmeConditional(cond.getHead(), cond.getBody(), null, new VariableFactory());
                    // insert only if no instance with the same head and body
                    // was inserted yet
                    if (!insertedNormalizedGroundedRules.contains(normalizedInstance)) {
                        insertedGroundedRules.add(cond);
                        insertedNormalizedGroundedRules.add(normalizedInstance);
                        // getOriginOf throws if cond has no recorded origin, and that exception is
                        // not caught here.
                        relationalToGroundedInstances.get(getOriginOf(cond)).add(cond);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvalidLanguageExpressionException e) {
                    e.printStackTrace();
                }

            }
        }
        kb.addConditionals(insertedGroundedRules);
        kb.setUsedGop(PRIORITY);
        kb.setRelationalToGroundedInstancesMap(relationalToGroundedInstances);
        relationalToGroundedInstances.clear();

        LOG.debug(kb.toString());

        return kb;
    }

    /** Build the dag on the set of rules. */
    private void buildDags() {
        // Every ordered pair is tested, including r with itself, so this makes n * n calls to
        // specific.
        List<RmeConditional> rules = rmeKbtoGround.getConditionalRules();

        // initialise all keys
        for (RmeConditional r : rules) {
            // Every rule gets a list first so that specDag.get(s) below is never null.
            specDag.put(r, new LinkedList<RmeConditional>());
        }

        for (RmeConditional r : rules) {
            for (RmeConditional s : rules) {
                int spec = specific(r, s);
                if (spec < 0) {
                    // r goes into the list of s, so s stays in the DAG until every such r has been
                    // removed.
                    specDag.get(s).add(r);
                }
            }
        }

        String s = "";
        for (RmeConditional r : specDag.keySet()) {
            s += "Node " + r + "\n";
            for (RmeConditional succ : specDag.get(r)) {
                s += "          " + succ + "\n";
            }
        }

        LOG.debug("The specificity DAG:\n" + s);
    } // buildDags

    /**
     * Build the mapping from origin to ground instances and the other way around. (each ground instance has the
     * origin as a precursor)
     */
    private void buildOriginMapping() {
        // Adds to the existing pairs without clearing them.
        for (RmeConditional relCond : relationalToGroundedInstances.keySet()) {
            Set<RmeConditional> setGroundConds = relationalToGroundedInstances.get(relCond);
            for (RmeConditional gInstance : setGroundConds) {
                originToGroundedInstance.add(new Pair<RmeConditional, RmeConditional>(relCond, gInstance));
            }
        }
    }

    /**
     * Get origin of the given instance.
     */
    private RmeConditional getOriginOf(RmeConditional gInstance) {
        for (Pair<RmeConditional, RmeConditional> t : originToGroundedInstance) {
            if (gInstance == t.getSecond()) {
                return t.getFirst();
            }
        }
        // exception, since the origin map wasn't built or a non existing
        // instance was requested
        RuntimeException ex = new RuntimeException("the Origin map is not initialized or a non existing "
            + "grounded Instance was requested. The requested " + "instance is: " + gInstance);
        LOG.error(ex.getMessage(), ex);
        throw ex;
    }

    /**
     * Build partition of rules with respect to their priority
     */
    private List<Set<RmeConditional>> partition(Set<RmeConditional> setR) {
        // Each round takes every node whose list is empty, puts all its ground instances into a
        // new B_i, and then drops those nodes and every edge to them. B_0 therefore holds the
        // instances of rules whose lists were empty at the start.
        List<Set<RmeConditional>> partition = new ArrayList<Set<RmeConditional>>();
        Map<RmeConditional, List<RmeConditional>> dag = new HashMap<RmeConditional, List<RmeConditional>>();
        for (RmeConditional r : specDag.keySet()) {
            dag.put(r, new LinkedList<RmeConditional>(specDag.get(r)));
        }
        while (!setR.isEmpty()) {
            // Lets the worker pause or abort between rounds.
            KreatorMain.getWorkerController().threadWaitOrAbort();
            LOG.debug("Size of setR: " + setR.size());
            Set<RmeConditional> setBi = new HashSet<RmeConditional>();
            partition.add(setBi);
            Set<RmeConditional> dagNodes = new HashSet<RmeConditional>(dag.keySet());
            Set<RmeConditional> removedNodes = new HashSet<RmeConditional>();
            for (RmeConditional r : dagNodes) {
                if (dag.get(r).isEmpty()) {
                    // Requires an entry in relationalToGroundedInstances for every DAG node.
                    setBi.addAll(relationalToGroundedInstances.get(r));
                    removedNodes.add(r);
                }
            }
            // Removal happens after the scan, so a node freed by this round's removals waits for
            // the next round and lands in the next B_i.
            for (RmeConditional r : removedNodes) {
                dag.remove(r);
                for (List<RmeConditional> list : dag.values()) {
                    list.remove(r);
                }
            }
            // setR shrinks only by the instances placed in this round; the loop ends once every
            // instance is in some B_i.
            boolean removed = setR.removeAll(setBi);
            LOG.debug("Was something removed? :" + removed + "\nIs the setR empty? " + setR.isEmpty());
        }

        return partition;
    }

    /**
     * Solve contradictory equal specificity conflicts.
     * 
     * @param partition
     * @return setB - list of partition after the removal of conflicts
     */
    private List<Set<RmeConditional>> solveEqSpecContradiction(List<Set<RmeConditional>> partition) {
        // Removals go to this copy while the loops read the unchanged partition, so an instance
        // that was already removed is still compared against the rest.
        List<Set<RmeConditional>> setB = new ArrayList<Set<RmeConditional>>(partition.size());
        int m = partition.size() - 1;
        for (int i = 0; i <= m; i++) {
            Set<RmeConditional> newSetBi = new HashSet<RmeConditional>(partition.get(i));
            setB.add(i, newSetBi);
        }

        // Every B_i, the last B_m included, is checked against itself and every later B_j, so a
        // single partition (m = 0) is checked too. An empty partition list yields an empty result.
        for (int i = 0; i <= m; i++) {
            KreatorMain.getWorkerController().threadWaitOrAbort();
            Set<RmeConditional> setBi = partition.get(i);

            LOG.debug("\n############## SOLVE CONFLICTS IN PARTITION B_" + i + ": ###################\n");
            for (RmeConditional r : setBi) {
                // j starts at i, so pairs within the same partition are checked too.
                for (int j = i; j <= m; j++) {
                    LOG.debug("==================== Betrachte Partition B_" + j + ": =====================\n");
                    for (RmeConditional s : partition.get(j)) {
                        // Instances of the same origin never count as conflicting; the comparison
                        // is by identity.
                        if (r != s && getOriginOf(r) != getOriginOf(s)) {
                            int spec = specific(getOriginOf(r), getOriginOf(s));
                            if (spec == 0 && groundedQualitativeEqual(r, s)) {
                                setB.get(i).remove(r);
                                LOG.debug("Remove " + r + " from B_" + i);
                                setB.get(j).remove(s);
                                LOG.debug("Remove " + s + " from B_" + j);
                                System.out.println("\n\n");
                            }
                        }
                    }
                }
            }
        }
        return setB;
    }

    /**
     * Prints all partitions lined above the other.
     */
    private String printPartition(List<Set<RmeConditional>> partition) {
        String s = "\n";
        for (int i = 0; i < partition.size(); i++) {
            List<RmeConditional> setBi = new ArrayList<RmeConditional>(partition.get(i));
            // Sorted by compareTo so that the log output does not depend on HashSet order.
            Collections.sort(setBi);
            s += "Partition B_" + i + " (size " + setBi.size() + ") : { \n";
            for (RmeConditional r : setBi) {
                s += r.toString() + "\n";
            }
            s += "}\n \n";
        }
        return s;
    }

}
