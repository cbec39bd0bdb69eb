/*
 * Path helpers for user-chosen files: relative paths are resolved under the user's home directory,
 * and saving over an existing file requires the user to confirm.
 */
package app.utils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.ConfirmDialogs;

public class FilePaths {
	
	/**
	 * Resolves a path against the user's home directory if it is not absolute
	 */
	public static String resolveAgainstHome( String filePath ){
		Path path = Paths.get( filePath );
		if( path.isAbsolute() ){
			return filePath;
		}
		// For example, "out/a.json" with home /home/u gives /home/u/out/a.json.
		return Paths.get( System.getProperty( "user.home" ) ).resolve( filePath ).toString();
	}
	
	public static boolean confirmOverwrite( Shell parent, String filePath ){
		Path path = Paths.get( filePath );
		if( Files.exists( path ) ){
			return ConfirmDialogs.confirm( parent,
					"Confirm Save As",
				String.format( "%s already exists.\n"
					+ "Do you want to replace it?", path.getFileName() )
			);
		}
		// A file that does not exist yet needs no confirmation.
		return true;
	}
}
