package gr.elvabex.dds.exercise;

import gr.elvabex.dds.exercise.loggers.LoggerIntf;

/**
 * Runs {@link #main()} in a new thread and handles any exception it throws by reporting it
 * to the logger.
 */
public abstract class StandardExceptionsAction extends Thread {

    /**
     * Tasks to be executed.
     * @throws Exception if errors during execution occur.
     */
    public abstract void main() throws Exception;

    @Override
    public void run() {
        final LoggerIntf logger = ExerciseController.getInstance().getLogger();
        try {
            // Catch order matters: MessageException is logged as is and LazyException silently.
            // Anything else, Errors included, is logged as internalError.
            main();
        } catch (MessageException x) {
            logger.Error(x.getMessage());
        } catch (LazyException e) {
            // Ignored.
        } catch (Throwable x) {
            logger.Error(Messages.getMessage("internalError", x));
        }
    }
}
