package t3.common.license.store;

public interface ReadWriteStore extends ReadableStore, WritableStore {
	/**
	 * Evaluates to "t3/eldanex/mongodb/app/AppRunner"; also used to build a hashed directory name.
	 */
	public final static String runnerPath = "t3/eldanex/mongodb/app" + "/" + "AppRunner"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
}
