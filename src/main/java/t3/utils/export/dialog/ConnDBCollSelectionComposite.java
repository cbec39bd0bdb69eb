/*
 * Builds a two-column form where the user picks a connection and types a database name and a
 * collection name, each field offering completion proposals. Choosing a connection fills the
 * database proposals, and typing a database name the connection already lists loads that
 * database's collection names into the collection proposals. Connection, database and collection
 * changes each run the one change listener and then notifyChanged. Explorer nodes dropped on the
 * form, or on Linux selected in either field, fill in the connection and names, while only the two
 * name texts are saved and restored as state.
 */
package t3.utils.export.dialog;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.pmw.tinylog.Logger;

import app.utils.DropListener;
import app.utils.NameValidator;
import app.utils.PlatformUtil;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.ConnectionManager;
import t3.utils.explorer.CollectionNode;
import t3.utils.explorer.DatabaseNode;
import t3.utils.explorer.ExplorerNode;
import t3.utils.gui.ProposalField;
import app.utils.gui.TextChangeListener;
import t3.utils.tabs.NamedArguments;
import t3.utils.state.StateBase;
import t3.utils.state.StatefulComponent;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

/**
 * A composite which allows the user to choose a target collection
 * for import, including the connection, database and collection.
 *
 */
public final class ConnDBCollSelectionComposite extends Composite implements StatefulComponent {

	/**
	 * Starts as a no-op, so changes that happen before setChangeListener run nothing; only one
	 * listener is held, and setting another replaces it.
	 */
	private Runnable changeListener = () -> {};

	private final ConnectionPicker connectionPicker;
	private ProposalField databaseField;
	private ProposalField collectionField;
	private DbType dbType;
	/**
	 * Both providers start empty; database proposals come from the picked connection and
	 * collection proposals from the loaded names.
	 */
	private SimpleContentProposalProvider databaseProposals;
	private SimpleContentProposalProvider collectionProposals;
	private static final String COMPONENT_NAME = "ConnDBCollSelectionComposite";

	/**
	 * Tries StatefulComponent.create with the named arguments first; only when it returns null is
	 * a fresh composite built, and initialize is called only on that path.
	 */
	public static ConnDBCollSelectionComposite create(Composite parent, PickerConfig config, int style) {
		// These keys are the ones the state constructor reads back, so the names must stay in
		// step.
		NamedArguments args = new NamedArguments("parent", parent, "config", config, "style", style);
		
		ConnDBCollSelectionComposite result = (ConnDBCollSelectionComposite)StatefulComponent
			.create(ConnDBCollSelectionComposite.class, args);
		if (result == null) {
			// create anew
			result = new ConnDBCollSelectionComposite(parent, config, style);
			result.initialize();
		}
		return result;
	}

	public ConnDBCollSelectionComposite(Composite parent, PickerConfig config, int style) {
		super(parent, style);
		this.dbType = config.dbType;

		this.connectionPicker = new ConnectionPicker(dbType);
		// The listener is added before any widget exists; a null connection, as when the picker is
		// cleared, keeps the old database proposals but still signals a change.
		this.connectionPicker.addListener((Consumer<ConnectionConfig>) c -> {
			if (c != null) {
				setDatabaseProposals(c.getDatabaseNames());
			}		
			this.changeListener.run();
			notifyChanged();
		});

		createWidgets(config);
	}

	/**
	 * Restoring constructor: builds the widgets as usual, then writes back any saved names. The
	 * style argument must be present, because it is unboxed.
	 */
	ConnDBCollSelectionComposite(StateMap state, NamedArguments args) {
		this((Composite)args.get("parent"),
			 (PickerConfig)args.get("config"),
			 ((Integer)args.get("style")).intValue());
		
        restoreState(state);
	}
	
	/**
	 * Selects the connection with the given id in the connection picker.
	 * 
	 * @param id the Id of the connection to select
	 */
	public void selectConnection(UUID id) {
		this.connectionPicker.selectConnection(id, this.getShell());
	}
	
	/**
	 * Opens the connection with the given id in the connection picker.
	 * 
	 * @param id the Id of the existing connection
	 */
	public void openConnection(UUID id) {
		this.connectionPicker.openConnection(id, this.getShell());		
	}

	private void createWidgets(PickerConfig config) {
		setLayout(GridLayoutBuilder.create().columns(2).build());
		setLayoutData(GridDataBuilder.createFill().grab(true, false).build());

		connectionPicker.buildLayout(this);
		
		// this is our target database picker row
		Label dbLabel = new Label(this, SWT.NONE);
		dbLabel.setText(dbType.string + " database:");

		this.databaseField = new ProposalField(this, config.databaseSource, SWT.SINGLE | SWT.BORDER);
		this.databaseField.setLayoutData(GridDataBuilder.createFill().grab(true, false).build());

		this.databaseField.addChangeListener((TextChangeListener) () -> {
			// try to load collections when the database value matches an existing
			// database
			String db = this.databaseField.findValue().orElse("");
			// Collections are loaded only for a name the connection already lists, so typing a
			// partial or new name triggers no load.
			ConnectionConfig connection = connectionPicker.getConnection();

			// The wait happens inside this change listener, so the thread that fired the text
			// change is held until the names arrive or the time runs out.
			if (connection != null && connection.getDatabaseNames().contains(db)) {
				List<String> collections = null;
				try {
					// wait at most five seconds for the collection names
					collections = connection.loadCollections(db, false).get(5000, TimeUnit.MILLISECONDS);
				}
				catch (ExecutionException ex) {
					// A failed load is logged by its cause, while a timeout or interrupt is
					// dropped; either way the proposals fall back to an empty list when no names
					// came back.
					Logger.warn(ex.getCause());
				}
				catch (TimeoutException | InterruptedException ex) {
					// ignore
				}
				setCollectionProposals(collections == null ? Collections.emptyList() : collections);
			}
			
			// propagate change
			this.changeListener.run();
			notifyChanged();
		});

		// this is our target collection picker row
		Label collLabel = new Label(this, SWT.NONE);
		collLabel.setText(dbType.string + " collection:");
		
		this.collectionField = new ProposalField(this, config.collectionSource,
			SWT.SINGLE | SWT.BORDER);
		this.collectionField.setLayoutData(GridDataBuilder.createFill().grab(true, false).build());

		this.collectionField.addChangeListener((TextChangeListener) () -> {
			// propagate change
			this.changeListener.run();
			notifyChanged();
		});
		
		// Only the first node counts: its connection is selected, then a database node sets the
		// database name and a collection node sets both names, while any other node only switches
		// the connection.
		Consumer<List<ExplorerNode>> selectListener = nodes -> {
			if (!nodes.isEmpty()) {
				ExplorerNode node = nodes.get(0);
				this.connectionPicker.selectConnection(node.getConnection().getConnectionInfo().getId(),
					this.getShell());

				if (node instanceof DatabaseNode) {
					setDatabaseName(node.getName());
				}
				else if (node instanceof CollectionNode) {
					String database = ((CollectionNode)node).getDatabaseName();
					String collection = node.getName();
					setDatabaseName(database);
					setCollectionName(collection);
				}
				// propagate change
				this.changeListener.run();
			}
		};

		if (PlatformUtil.isLinux()) {
			databaseField.setSelectionListener(selectListener);
			collectionField.setSelectionListener(selectListener);
		}

		databaseProposals = new SimpleContentProposalProvider(new String[0]);
		// Filtering narrows the list to entries matching the typed text; with PROPOSAL_REPLACE,
		// accepting a proposal replaces the whole field text instead of inserting at the cursor,
		// and propagated keys still reach the field while the popup is open.
		databaseProposals.setFiltering(true);
		ContentProposalAdapter adapter2 = new ContentProposalAdapter(databaseField.getTextControl(),
			new TextContentAdapter(), databaseProposals, null, null);
		
		adapter2.setPropagateKeys(true);
		adapter2.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);

		collectionProposals = new SimpleContentProposalProvider(new String[0]);
		collectionProposals.setFiltering(true);
		ContentProposalAdapter adapter3 = new ContentProposalAdapter(collectionField.getTextControl(),
			new TextContentAdapter(), collectionProposals, null, null);
		
		adapter3.setPropagateKeys(true);
		adapter3.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);

		// Dropped text is handed to DropListener together with the same select listener the fields
		// use, so a drop fills the form the way a selection does.
		DropTarget target = new DropTarget(this, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
		target.setTransfer(new Transfer[] { TextTransfer.getInstance() });
		target.addDropListener(new DropListener(this, selectListener));			
	}

	public String getDatabaseName() {
		// Returns an empty string rather than null when the field holds no value;
		// getCollectionName works the same way.
		return databaseField.findValue().orElse("");
	}

	public String getCollectionName() {
		return collectionField.findValue().orElse("");
	}
	
	public ConnectionConfig getConnection() {
		return this.connectionPicker.getConnection();
	}
	
	public void setConnection(ConnectionConfig connection) {
		this.connectionPicker.setConnection(connection);
	}

	public void setDatabaseName(String database) {
		this.databaseField.setText(database);
	}

	public void setCollectionName(String collection) {
		this.collectionField.setText(collection);
	}

	/** Turns the collection field on or off; off, it is empty and not checked (the target is a database). */
	public void setCollectionEnabled(boolean enabled) {
		if (!enabled) {
			setCollectionName("");
		}
		// The field and its inner text control are switched together; validate reads the field's
		// enabled state to decide whether to check the collection.
		this.collectionField.setEnabled(enabled);
		this.collectionField.getTextControl().setEnabled(enabled);
	}

	public void addConnectionListener(Consumer<ConnectionConfig> listener) {
		this.connectionPicker.addListener(listener);
	}

	public void addDatabaseListener(Consumer<String> listener) {
		// Each listener added here gets the current database name on every text change, in
		// addition to the internal handling set up in createWidgets.
		this.databaseField.addChangeListener((TextChangeListener) () -> listener.accept(getDatabaseName()));
	}

	public void addCollectionListener(Consumer<String> listener) {
		this.collectionField.addChangeListener((TextChangeListener) () -> listener.accept(getCollectionName()));
	}

	public void setDatabaseProposals(List<String> value) {
		// Replaces the whole proposal list rather than adding to it; the list must not be null.
		this.databaseProposals.setProposals(value.toArray(new String[0]));
	}
	
	public void setCollectionProposals(List<String> value) {
		this.collectionProposals.setProposals(value.toArray(new String[0]));
	}

	@Override
	public void setBackground(Color color) {
		this.connectionPicker.setBackground(color);
		super.setBackground(color);
	}
	
	/**
	 * Sets the listener to run when any change occurs including changes
	 * to combo base connection, database and collection controls.
	 * 
	 * @param listener the listener to set, may not be null
	 */
	public void setChangeListener(Runnable listener) {
		this.changeListener = listener; 
	}
	
	/**
	 * Returns every problem found, and an empty list means the choice is valid. The checks are a
	 * missing connection, a connection the manager no longer knows, database name problems and,
	 * while the collection field is enabled, collection name and namespace problems.
	 */
	public List<String> validate() {
		List<String> errors = new ArrayList<>();
		
		if (getConnection() == null) {
			errors.add("No target connection selected");
		}
		
		// The picker can still hold a connection that was removed from the manager, so its id is
		// looked up again on each call.
		if (getConnection() != null && ConnectionManager.getInstance().findConnection(getConnection().getId()) == null) {
			errors.add("The selected target connection no longer exists");
		}

		errors.addAll(NameValidator.validateDatabaseNameWithLabel(getDatabaseName(), "target"));
		// A target of whole collections by their own names (a mongodump import) has no collection to check.
		if (collectionField.isEnabled()) {
			errors.addAll(NameValidator.validateCollectionNameWithLabel(getCollectionName(), "target"));
			NameValidator.validateNamespace(getConnection(), getDatabaseName(), getCollectionName()).ifPresent(errors::add);
		}
		
		return errors;
	}
	
	public void refresh() {
		this.connectionPicker.refresh();
	}
	
	public static String getSubordinateStateKey() {
		return "connDBCollSelectionComposite";
	}
	
	/**
	 * Only the database and collection texts are captured; the connection is not part of the saved
	 * state, and each call builds a new map.
	 */
	public StateMap createState() {
		StateMap state = new StateMap();
		saveState(state);
		return state;
	}
	
	private void saveState(StateMap state) {
		state.put("textDB", getDatabaseName());
		state.put("textCollection", getCollectionName());
	}
	
	private void restoreState(StateMap state) {
		String db = (String)state.get("textDB");
        // Missing or empty saved values are skipped, so restoring never blanks text the field
        // already has.
        if (Strings.isNullOrEmpty(db) == false) {
        	setDatabaseName(db);
        }
        
        String collection = (String)state.get("textCollection");
        if (Strings.isNullOrEmpty(collection) == false) {
        	setCollectionName(collection);
        }
	}

	@Override
	public StateBase snapshotState() {
		return createState();
	}

}
