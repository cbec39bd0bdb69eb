package app.utils;

class PrioritizedTask implements Comparable {
  
  final Runnable task;
  final int priority;
  
  public PrioritizedTask( Runnable task, int priority ){
  	this.task = task;
  	this.priority = priority;
  }

	/**
	 * Compares this Prioritized Task with another one by priority. Inverse order from
	 * standard integer comparison. Higher number means higher priority
	 * 
	 * @param other  PrioritizedTask object to compare
	 */
	public int compareByPriority( PrioritizedTask other ){
		// Arguments are swapped so higher priorities sort first. Comparing priority 5 with 2 gives
		// a negative value, so 5 comes before 2.
		return Integer.compare( other.priority, this.priority );
	}

	@Override
	public int compareTo( Object o ){
		// Any argument other than a PrioritizedTask throws ClassCastException.
		return compareByPriority( ( PrioritizedTask ) o );
	}
}
