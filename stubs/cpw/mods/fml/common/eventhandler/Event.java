// Stand-in for the engine's cpw.mods.fml.common.eventhandler.Event: base event with cancel flag and result.
package cpw.mods.fml.common.eventhandler;

public class Event
{
	public enum Result
	{
		DENY,
		DEFAULT,
		ALLOW
	}

	private boolean canceled;

	public boolean isCancelable()
	{
		return getClass().isAnnotationPresent(Cancelable.class);
	}

	public boolean isCanceled()
	{
		return canceled;
	}

	public void setCanceled(boolean cancel)
	{
		if(!isCancelable())
		{
			throw new IllegalArgumentException("Attempted to cancel a non-cancelable event " + getClass().getName());
		}
		canceled = cancel;
	}
}
