package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;

import java.lang.reflect.Method;

/**
 * Runs a static no-argument method in its own thread and
 * records whether it failed.
 */
class ExerciseClass_ISDI_11_ServerThread extends Thread
{
	/**
	 * Cleared if the call throws. The field is not volatile, so read it after join().
	 */
	public boolean statusOK = true;
	Method method;

	ExerciseClass_ISDI_11_ServerThread(Method m)
	{
	   method = m;
	}

	@Override
	public void run()
	{
	   LoggerIntf logger = ExerciseController.getInstance().getLogger();

	   try {
		  // The method must be static and take no arguments, or the invocation fails and is
		  // logged.
		  method.invoke(null);
		} catch (Exception e) {
         logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου: " + e);
		 logger.e(e);
		  statusOK = false;
	   }
	}
}
