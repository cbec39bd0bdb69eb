/*
 * Checked exception that carries, beside its message and cause, a separate detail string exposed
 * by getDetail.
 */
package app.utils;

public class DetailedException extends Exception {
	
	protected String detail;
	
	public DetailedException( String message, Throwable throwable, String detail ){
		super( message, throwable );
		this.detail = detail;
	}
	
	public String getDetail(){
		return detail;
	}

}
