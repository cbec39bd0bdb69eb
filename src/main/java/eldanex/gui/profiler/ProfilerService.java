/*
 * Wraps the MongoDB profile command and the loading of profiler documents for the GUI.
 * getProfilingStatus reads the current level, and setProfilingStatus changes it and then reads it
 * back through getProfilingStatus, so both return a parsed ProfilingStatus. Both map command
 * failures to ProfilingException messages with the same error-code checks. getProfilingFlags
 * derives permission bits from the connection's role privileges, and getStatusMessage turns a
 * status into an off notice. The two loading methods share one wiring: a new ResultSession and
 * progress listener, a background task, then tracking and binding to the view.
 */
package eldanex.gui.profiler;

import com.mongodb.BasicDBObjectBuilder;
import com.mongodb.MongoCommandException;
import com.mongodb.client.MongoDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.eclipse.jface.viewers.StyledString;
import org.pmw.tinylog.Logger;

import t3.eldanex.gui.profiler.model.ProfilingException;
import t3.eldanex.gui.profiler.model.ProfilingStatus;
import t3.eldanex.gui.profiler.model.ProfilingStatusMessage;
import t3.eldanex.gui.profiler.support.ProfilingPermissions;
import t3.eldanex.gui.profiler.support.ProfilingStatusParser;
import t3.utils.auth.model.Action;
import t3.utils.auth.model.Privilege;
import t3.utils.auth.model.Role;
import t3.utils.concurrent.BackgroundExecutor;
import t3.utils.concurrent.FutureTracker;
import t3.utils.connman.ConnectionConfig;
import t3.utils.docsview.DocumentsView;
import t3.utils.docsview.ResultSession;
import t3.utils.docsview.ViewLoadBinder;
import t3.utils.query.model.QueryDefinition;
import t3.utils.tasks.paging.InitialLoadTask;
import t3.utils.tasks.paging.PageLoadTask;
import t3.utils.tasks.paging.ProgressListener;

public class ProfilerService {
	
	/**
	 * Both arguments are checked before any server call, and a blank name made only of spaces is
	 * rejected just like null.
	 */
	public ProfilingStatus getProfilingStatus(ConnectionConfig conn, String dbName) {

		if (null == conn) {
			throw new IllegalArgumentException("Connection cannot be null or blank");
		}

		if (StringUtils.isBlank(dbName)) {
			throw new IllegalArgumentException("Database name cannot be null or blank");
		}

		MongoDatabase db = conn.getDatabase(dbName);

		try {
			// A profile value of -1 only queries the level, so this call never changes the server
			// setting.
			Document dbResponse = db.runCommand(
					(Bson) BasicDBObjectBuilder.start().add("profile", Integer.valueOf(-1)).get());

			// A null response skips parsing and falls through to the
			// UNABLE_TO_GET_PROFILING_STATUS exception at the end.
			if (dbResponse != null) {
				return ProfilingStatusParser.parse(dbResponse);
			}

		} catch (MongoCommandException e) {

			// The checks run in order, so a code 8000 whose message mentions CMD_NOT_ALLOWED
			// becomes UNSUPPORTED before the broader 8000 check below can report NO_PERMISSION.
			if (e.getErrorCode() == 8000 && (e.getErrorMessage().contains("CMD_NOT_ALLOWED")
					|| e.getErrorMessage().contains("CMD_NOT_ALLOWED: profile"))) {
				throw new ProfilingException(ProfilingStatusMessage.UNSUPPORTED);
			}

			if (e.getErrorCode() == 115 && e.getErrorCodeName().contains("CommandNotSupported")) {
				throw new ProfilingException(ProfilingStatusMessage.UNSUPPORTED);
			}

			if (e.getErrorCode() == 303
					&& (e.getMessage().contains("Profile") || e.getMessage().contains("slow query logger"))) {
				throw new ProfilingException(ProfilingStatusMessage.UNSUPPORTED);
			}

			// A command error matching none of these checks leaves the catch and ends at the
			// generic failure below.
			if (e.getErrorCode() == 13 || e.getErrorCode() == 8000) {
				throw new ProfilingException(ProfilingStatusMessage.NO_PERMISSION);
			}

		}

		throw new ProfilingException(ProfilingStatusMessage.UNABLE_TO_GET_PROFILING_STATUS);
	}

	/**
	 * Sets level 1 to turn profiling on or 0 to turn it off, and returns the status as re-read
	 * from the server rather than built from the arguments.
	 */
	public ProfilingStatus setProfilingStatus(ConnectionConfig conn, String dbName, Document queryPredicate,
			boolean active) throws ProfilingException {

		if (null == conn) {
			throw new IllegalArgumentException("Connection cannot be null or blank");
		}

		if (StringUtils.isBlank(dbName)) {
			throw new IllegalArgumentException("Database name cannot be null or blank");
		}

		MongoDatabase db = conn.getDatabase(dbName);

		try {

			Document dbResponse = null;
			BasicDBObjectBuilder command = BasicDBObjectBuilder.start().add("profile", Integer.valueOf(active ? 1 : 0));
			// The filter field is added only for a non-null predicate, and add returns the same
			// builder, so the command then carries both fields.
			dbResponse = db.runCommand((Bson) (queryPredicate == null ? command : command.add("filter", queryPredicate)).get());

			if (dbResponse != null) {
				// Reading back through getProfilingStatus means a failure of that second command
				// surfaces as its own ProfilingException.
				return getProfilingStatus(conn, dbName);
			}

		} catch (MongoCommandException e) {

			if (e.getErrorCode() == 8000 && (e.getErrorMessage().contains("CMD_NOT_ALLOWED")
					|| e.getErrorMessage().contains("CMD_NOT_ALLOWED: profile"))) {
				throw new ProfilingException(ProfilingStatusMessage.UNSUPPORTED);
			}

			if (e.getErrorCode() == 115 && e.getErrorCodeName().contains("CommandNotSupported")) {
				throw new ProfilingException(ProfilingStatusMessage.UNSUPPORTED);
			}

			if (e.getErrorCode() == 303
					&& (e.getMessage().contains("Profile") || e.getMessage().contains("slow query logger"))) {
				throw new ProfilingException(ProfilingStatusMessage.UNSUPPORTED);
			}

			if (e.getErrorCode() == 13 || e.getErrorCode() == 8000) {
				throw new ProfilingException(ProfilingStatusMessage.NO_PERMISSION);
			}

		} catch (ProfilingException e) {
			// Rethrown unchanged, because the generic catch below would otherwise wrap it,
			// including one raised by the read-back, in IllegalArgumentException.
			throw e;
		} catch (Exception e) {
			// Any other failure leaves as IllegalArgumentException with the original exception
			// kept as its cause.
			throw new IllegalArgumentException(e);
		}

		throw new ProfilingException(ProfilingStatusMessage.UNABLE_TO_SET_PROFILING_STATUS);
	}

	
	/**
	 * Collects the privileges of every role on the connection and ORs in permission bits for those
	 * that apply to dbName. With no auth info, flags start from ALL and no privileges are
	 * examined.
	 */
	public byte getProfilingFlags(ConnectionConfig conn, String dbName) {
		byte flags = 0;

		List<Privilege> priviliges = new ArrayList<Privilege>();
		if (null != conn.getAuthInfo()) {
			for (Role role : conn.getAuthInfo().getRoles()) {
				priviliges.addAll(role.getPrivileges());
			}

		} else {
			// without role information all actions are assumed to be allowed
			flags |= ProfilingPermissions.ALL;
		}

		for (Privilege privilige : priviliges) {

			String privDbName = privilige.getResource().getDb();
			boolean privToSystemProfile = "system.profile".equals(privilige.getResource().getCollection());
			// A privilege applies when its db equals dbName or is empty. For example, db sales
			// with collection system.profile and action find sets READ_PROFILE when dbName is
			// sales.
			boolean privilegeDefined = dbName.equals(privDbName) || "".equals(privDbName);

			// check find privilege
			if (privilige.getActions().contains(new Action("find")) && privToSystemProfile && privilegeDefined) {
				flags |= ProfilingPermissions.READ_PROFILE;
			}

			// check enable profiler privilege
			if (privilige.getActions().contains(new Action("enableProfiler")) && privilegeDefined) {
				flags |= ProfilingPermissions.ENABLE_PROFILER;
			}

			// check all action privilege
			if (privilegeDefined && (privToSystemProfile || "".equals(privilige.getResource().getCollection()))
					&& privilige.getActions().contains(new Action("anyAction"))) {
				flags |= ProfilingPermissions.ALL;
			}

		}

		// NONE is ORed in only when no privilege set any bit.
		if (flags == 0) {
			flags |= ProfilingPermissions.NONE;
		}

		return flags;
	}
	
	/**
	 * A null status is treated like a disabled one and also gets the OFF message; only an enabled
	 * status yields null.
	 */
	public StyledString getStatusMessage(ProfilingStatus status) {

		if (null != status && status.isEnabled()) {
			return null;
		}

		return ProfilingStatusMessage.OFF.getStyledFullMessage();
	}
	
	/**
	 * Submits the first page load to the background pool and returns at once, with progress
	 * reported to the listener built for view and the new session.
	 */
	public void startLoadingDocuments(ConnectionConfig conn, QueryDefinition query, int limit, int skip,
			DocumentsView view) {
		// A limit of zero or below still gives one-document pages, so limit 0 yields pageSize 1.
		int pageSize = Math.max(limit, 1);
		long offset = skip;
		ResultSession session = new ResultSession(query);
		ProgressListener listener = createProgressListener(view, session);
		// The initial task always starts at page 0, with skip narrowed back to an int.
		InitialLoadTask op = new InitialLoadTask(conn, query, 0, pageSize, (int) offset, listener);
		// The view gets the session before the task is submitted, so it is already attached when
		// the worker starts.
		view.setSession(session);
		Future<?> worker = BackgroundExecutor.POOL.submit(op);
		// The future and task are registered under the session before they are bound to the view.
		FutureTracker.track(session, worker, op);
		ViewLoadBinder.bind(view, op, worker, session);
	}

	/**
	 * Uses the same wiring as startLoadingDocuments but runs a PageLoadTask for the given page and
	 * returns the new session. It returns null without touching the view when query is null.
	 */
	public ResultSession loadPage(ConnectionConfig conn, QueryDefinition query, int pageNo, int pageSize, int skip,
			DocumentsView view) {
		if (query == null) {
			return null;
		}

		Logger.debug(String.format("retrieving next page (%d , %d)", pageNo, skip));

		ResultSession session = new ResultSession(query);
		ProgressListener listener = createProgressListener(view, session);
		PageLoadTask op = new PageLoadTask(conn, query, pageNo, pageSize, skip, listener);
		view.setSession(session);
		Future<?> worker = BackgroundExecutor.POOL.submit(op);
		FutureTracker.track(session, worker, op);
		ViewLoadBinder.bind(view, op, worker, session);
		return session;
	}

	/**
	 * Each load gets its own listener tied to this service, the view and that load's session.
	 */
	private ProgressListener createProgressListener(final DocumentsView view, ResultSession session) {
		return new DocumentsProgressListener(this, view, session);
	}

}
