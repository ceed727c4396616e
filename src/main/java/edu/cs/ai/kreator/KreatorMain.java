package edu.cs.ai.kreator;

import java.util.concurrent.CancellationException;

import org.apache.log4j.xml.DOMConfigurator;

/**
 * The program's shared services: the log4j set-up and the controller of the running worker.
 */
public class KreatorMain {

    private static final WorkerController WORKER_CONTROLLER = new WorkerController();

    /**
     * Configures log4j from the given XML file.
     * 
     * @param file Path of the log4j XML configuration.
     */
    public static void configureLog4j(String file) {
        DOMConfigurator.configure(file);
    }

    /**
     * @return The controller that long computations ask between their steps.
     */
    public static WorkerController getWorkerController() {
        return WORKER_CONTROLLER;
    }

    /**
     * Lets a long computation be aborted between its steps by interrupting its thread.
     */
    public static class WorkerController {

        /**
         * Returns at once, unless the running thread has been interrupted.
         * 
         * @throws CancellationException if the running thread has been interrupted.
         */
        public void threadWaitOrAbort() {
            if (Thread.currentThread().isInterrupted()) {
                throw new CancellationException("The computation was aborted.");
            }
        }
    }
}
