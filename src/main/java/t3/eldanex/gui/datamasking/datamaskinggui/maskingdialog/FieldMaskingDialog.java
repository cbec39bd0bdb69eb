package t3.eldanex.gui.datamasking.datamaskinggui.maskingdialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.ActionMenuBuilder;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.ChangeType;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.FieldMaskData;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingPreview;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTechnique;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingRule;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.RuleViewer;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.TechniqueSupport;
import app.utils.PlatformUtil;
import t3.utils.keys.KeyBinding;
import t3.utils.keys.KeyBindingAdapter;
import t3.utils.sqlexport.model.MongoDataType;
import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.swt.SplitPane;
import t3.utils.swt.SwtUtils;
import t3.utils.widgets.WidgetFactory;
import t3.utils.gui.theming.Theme;
import t3.utils.gui.theming.ThemeSettings;
import t3.utils.gui.ColorUtil;
import t3.utils.gui.dialogs.AbstractPathChooser;
import t3.utils.gui.dialogs.ChoiceResult;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.icons.AppWindow;
import t3.utils.gui.icons.IconLoader;

/**
 * Field masking dialog.  It allows to control the masking options for all
 * distinct types of all the fields with matching name.
 */
public class FieldMaskingDialog extends AbstractPathChooser {

	/**
	 * Name of the field for which data masking options are to be defined.
	 */
	private String         fieldName      = "";

	/**
	 * True if the user wants to add a mask for field presenting embedded
	 * object.
	 */
	private boolean        addForEmbedded = true;

	private final DialogMode mode;


	Combo                  techniqueCombo;
	private StackLayout    optionsLayout;
	private Composite      optionsHost;
	OptionsContext         optionsContext;

	private final HashMap
	  <MaskingTechnique, OptionsComposite>
	                       optionsByMethod = new HashMap<>();

	/**
	 * The only instance of RuleViewer in this dialog.
	 */
	RuleViewer             ruleViewer;

	/**
	 * The list of defined rules to edit by this dialog.
	 */
	final List
	           <MaskingRule>    rules;

	/**
	 * Container for all the widgets allowing to define options for a
	 * selected data masking technique.
	 */
	private Composite      optionsPanel;

	/**
	 * Control displaying description of what dialog is about.
	 */
	private Label          descriptionLabel;

	/**
	 * Flips between the panel to inform the user to add a rule, and
	 * whatever {@link #optionsPanel} contains.
	 */
	private StackLayout    pageLayout;

	/**
	 * Holds the empty panel and {@link #optionsPanel} as its pages.
	 */
	private Composite      pageHost;

	/**
	 * A panel suggesting the user to add new rule if there are none.
	 */
	private Composite      emptyPanel;

	/**
	 * Enabled or disabled by {@link #updateRemoveState()}.
	 */
	private ToolItem       removeItem;

	private Label          titleLabel;

	/**
	 * If true, the fields edited by this dialog include the "_id"
	 * identifying field.
	 */
	private final boolean hasIdField;

	private final boolean isEmbeddedTarget;

	private static final
	  Color backgroundColor = ThemeSettings.current.isThemed()
	        ? Theme.color("primary-background")
		    : ColorUtil.rgb(227, 227, 227);


	FieldMaskingDialog( Shell shell,
	                    List<FieldMaskData> fieldMaskData,
	                    DialogMode mode )
	{
		super( shell );
		this.mode = mode;

		if( mode == DialogMode.EDIT )
		{
			// In edit mode the title shows all field names joined with ", ", for example "a, b".
			// Other modes start with an empty name that the user types.
			this.fieldName = fieldMaskData.stream()
					.map( FieldMaskData::getField )
					.map( ParentInfo::getName )
					.collect( Collectors.joining(", ") );

			this.rules = uniqueRulesFrom( fieldMaskData );
		}
		else
		{
			this.rules = new ArrayList<>();
		}

		// Is this field a "_id" field?
		hasIdField = fieldMaskData.stream()
				.anyMatch( d -> d.getField().getName().equals( "_id" ) );

		// Is this field a field that represents embedded object?
		this.isEmbeddedTarget =
				mode == DialogMode.ADD_CHILD
					&& fieldMaskData.get(0).getNode().isEmbeddedObject();
	}


	/**
	 * Given the list of field masking rules, extracts unique rules from
	 * it, preserving the order.
	 *
	 * @param fieldMaskData
	 *            List of mapping rules to compress.
	 *
	 * @return Unique list of rules (based on type).
	 */
	private List<MaskingRule> uniqueRulesFrom( List<FieldMaskData> fieldMaskData ) {
		// All rules of all fields are flattened in field order, then only the first rule per Mongo
		// type is kept. For example, [String, Int] and [String, Date] become String, Int, Date,
		// with String coming from the first field.
		return fieldMaskData.stream()
				 .map( FieldMaskData::getRules )
				 .collect( LinkedList<MaskingRule>::new,
						 List::addAll,
		                 List::addAll )
			.stream()
				.filter( distinctBy( MaskingRule::getMongoType ) )
				.collect( Collectors.toList() );
	}


	/**
	 * Returns a predicate that accepts only the first element for each key
	 * returned by the extractor.
	 *
	 * @param extractor Computes the key of an element.
	 * @return Predicate remembering the keys already seen.
	 */
	private static <T> Predicate<T> distinctBy(Function<? super T, ?> extractor) {
		// The key set is concurrent and lives as long as the returned predicate. A predicate
		// therefore accepts each key only once over its whole lifetime and must not be reused for
		// a second stream.
		Set
		    <Object>        seen  = ConcurrentHashMap.newKeySet();
	    return obj  ->
	        seen.add(
	            extractor.apply(obj) );
	}


	@Override
	protected Control createDialogArea( Composite parent )
	{
		final Composite dialogArea =
				(Composite) super.createDialogArea(parent);

		Composite sup =  new Composite( dialogArea, SWT.NONE );
		sup.setLayout( GridLayoutBuilder.fillDefaults().spacing(0,0).create() );
		sup.setLayoutData( GridDataBuilder.fillDefaults().grab(true,true).create() );

		Composite pre = new Composite( sup, SWT.NONE );
		pre.setLayout( GridLayoutBuilder.fillDefaults()
				  .numColumns( mode != DialogMode.EDIT ? 2 : 1 )
				  .spacing(0,0).create() );

		pre.setLayoutData( GridDataBuilder.fillDefaults().grab(true, false).create() );

		titleLabel = new Label( pre, SWT.WRAP );

		titleLabel.setLayoutData( GridDataBuilder.fillDefaults().align( SWT.FILL, SWT.CENTER).grab(true,false).create() );
		titleLabel.setFont( JFaceResources.getFontRegistry().getBold( JFaceResources.DEFAULT_FONT) );

		if( mode != DialogMode.EDIT )
		{
			final Text fieldNameText = (Text) WidgetFactory.TEXT.create( pre );
			fieldNameText.setLayoutData( GridDataBuilder.fillDefaults().grab(true,false).create() );
			fieldNameText.addModifyListener( e -> {
				fieldName = fieldNameText.getText();
				updateOkEnabled();
			});
		}

		// ..……………………………
		// ..
		// .. A text with a large font - to explain what dialog is doing.
		// ..
		SwtUtils.addSeparator( sup );

		Label feelBig = new Label( sup, SWT.NONE );
		feelBig.setLayoutData( GridDataBuilder.fillDefaults().grab(true, false).create() );
		feelBig.setFont( JFaceResources.getFontRegistry().getBold( JFaceResources.DEFAULT_FONT ) );
		feelBig.setText( "Select data types to mask" );

		// The descriptive text below the header.
		this.descriptionLabel = new Label( sup, SWT.WRAP);
		descriptionLabel.setLayoutData( GridDataBuilder.fillDefaults().grab(true, false).create() );

		// ..……………………………
		// ↓........
		// ↓.. A sash splitting the area between the left list view and the right
		// ↓.. options panel.
		// ↓..
		SplitPane horiz = new SplitPane( sup, SWT.HORIZONTAL );
		horiz.setLayoutData( GridDataBuilder.fillDefaults().grab(true,true).create() );

		Composite listPanel =  new Composite( horiz, SWT.BORDER );
		listPanel.setLayout( GridLayoutBuilder.fillDefaults().spacing(0, 0).verticalSpacing(0).create() );
		listPanel.setLayoutData( GridDataBuilder.fillDefaults().grab(true,true).create() );

		// Viewer for the set of rules.
		this.ruleViewer = RuleViewer.create( listPanel );

		// ..……………………………
		// ↓........
		// ↓.. The container for pages: empty and options.
		// ↓..
		this.pageLayout = new StackLayout();
		this.pageHost = new Composite( horiz, SWT.BORDER );
		pageHost.setLayoutData( GridDataBuilder.swtDefaults().grab(true,true).create() );
		pageHost.setLayout( pageLayout );

		this.emptyPanel = createEmptyPanel( pageHost );

		// Composite for the options defined for a selected rule.
		this.optionsPanel = new Composite( pageHost, SWT.NONE );
		optionsPanel.setLayout( GridLayoutBuilder
				.swtDefaults().numColumns(2).equalWidth( false )
				.margins( 10, 10 ).spacing( 10, 10 )
				.create() );

		optionsPanel.setLayoutData( GridDataBuilder
				 .fillDefaults().grab(true,true).align( SWT.FILL, SWT.FILL ).create() );


		// ..……………………………
		// ↓........
		// ↓.. Outside edit mode, start with the panel explaining how to add the
		// ↓.. rules; in edit mode, show the panel with options.
		// ↓..
		if( mode != DialogMode.EDIT )
			this.pageLayout.topControl = emptyPanel;
		else
			this.pageLayout.topControl = optionsPanel;


		// ..……………………………
		// ↓........
		// ↓.. Setup the tool bar below the list of rules.
		// ↓..
		Composite btnPanel = new Composite( listPanel, SWT.NONE );
		btnPanel.setLayoutData( GridDataBuilder.fillDefaults().grab(true,false).align(SWT.FILL,SWT.CENTER).create() );
		btnPanel.setLayout( GridLayoutBuilder.fillDefaults().create() );

		ToolBar left = (ToolBar) WidgetFactory.TOOL_BAR.create( btnPanel );
		left.setLayoutData( GridDataBuilder.fillDefaults().align(SWT.RIGHT, SWT.FILL).grab(true, true).create() );

						    left.setLayout( GridLayoutBuilder.fillDefaults().spacing( 0, 0 ).create() );

		ToolItem btnAdd;

		// The order of the add and remove items depends on the OS.
		if( PlatformUtil.isWindows() )
		{
			btnAdd = new ToolItem( left, SWT.PUSH );
			new ToolItem( left, SWT.SEPARATOR | SWT.VERTICAL );
			removeItem = new ToolItem( left, SWT.RIGHT );
		}
		else
		{
			removeItem = new ToolItem( left, SWT.PUSH );
			new ToolItem( left, SWT.SEPARATOR | SWT.VERTICAL );
			btnAdd = new ToolItem( left, SWT.RIGHT );
		}

		this.removeItem.setImage( IconLoader.get( AppWindow.Delete ) );

		final Menu addRuleMenu = new Menu( left );
		left.setMenu( addRuleMenu );

		btnAdd.setImage( IconLoader.get( AppWindow.Add ) );
		btnAdd.addSelectionListener( new AddRuleListener(this, addRuleMenu) );

		removeItem.addSelectionListener( new RemoveRuleListener(this) );


		// ..………………………………
		// ↓........
		// ↓.. Disable the remove button in case no rules are defined.
		// ↓..
		removeItem.setEnabled( ! rules.isEmpty() );


		// ..………………………………
		// ↓........
		// ↓ A descriptive title for the options panel.
		// ..
		Label titleLbl = new Label( optionsPanel, SWT.NONE );
		titleLbl.setLayoutData( GridDataBuilder
				 .swtDefaults().span(2,1).align(SWT.FILL,SWT.BOTTOM).create() );
		Font font    = titleLbl.getFont();
		FontData[] fontData = font.getFontData();

		// The bold font is derived only when the label's font reports at least one FontData.
		// Otherwise the default font stays.
		if( fontData.length > 0 )
		{
			Font newFont = new Font( font.getDevice(),
			                         fontData[0].getName(),
			                         fontData[0].getHeight(),
			                         fontData[0].getStyle() | SWT.BOLD );
			// The bold font is created here, so it is disposed together with its label.
			titleLbl.addDisposeListener( de -> newFont.dispose() );

			titleLbl.setFont( newFont );
		}

		titleLbl.setText( "Data masking options" );


		// ..………………………………
		// ↓........
		// ↓. The label and the combo box allowing to change the data masking
		// ↓. method.
		// ..
		Label lblDataMaskingTechnique = new Label( optionsPanel, SWT.LEFT);
		lblDataMaskingTechnique.setText( "Data masking technique:" );
		lblDataMaskingTechnique.setLayoutData( GridDataBuilder.fillDefaults().grab(false,false).create() );

		techniqueCombo = (Combo) WidgetFactory.COMBO.create(optionsPanel);
		techniqueCombo.setLayoutData( GridDataBuilder.swtDefaults().align( SWT.FILL, SWT.CENTER).grab(true,false).create());
		techniqueCombo.addSelectionListener( new TechniqueSelectionListener(this) );

		installKeyBindings( techniqueCombo );

		// ..
		// ↓........
		// ↓. This control contains the options panel specific to each data
		// ↓. masking method.
		// ..
		this.optionsLayout = new StackLayout();

		this.optionsHost = new Composite( optionsPanel, SWT.NONE );
		optionsHost.setLayoutData( GridDataBuilder.fillDefaults().grab(true,false).span(2,1).create() );
		optionsHost.setLayout( optionsLayout );

		// ..
		// ↓........
		// ↓. The context must exist before the option composites are built.
		// ..
		this.optionsContext = new OptionsContext(this);

		// Header of the preview section.
		Composite infoPanel = new Composite( optionsPanel, SWT.NONE );
		infoPanel.setLayout( GridLayoutBuilder.swtDefaults()
				.equalWidth(true)
				.spacing(0,5).extendedMargins(0,0,1,0).create() );
		infoPanel.setLayoutData( GridDataBuilder
				 .swtDefaults().span(2,1).grab(true,false).align(SWT.FILL,SWT.BOTTOM).create() );
		SwtUtils.addSeparator( infoPanel );

		Label previewLbl = new Label( infoPanel, SWT.NONE );
		previewLbl.setLayoutData( GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.BOTTOM).create() );
		font    = previewLbl.getFont();
		fontData = font.getFontData();

		if( fontData.length > 0 )
		{
			Font newFont = new Font( font.getDevice(),
					fontData[0].getName(),
					fontData[0].getHeight(),
					fontData[0].getStyle() | SWT.BOLD );
			previewLbl.addDisposeListener( de -> newFont.dispose() );

			previewLbl.setFont( newFont );
		}

		previewLbl.setText( "Data masking preview" );

		// ..
		// ↓........
		// ↓. The preview of the data masking result.
		// ..
		MaskingPreview preview =
				createPreview( optionsPanel, this.optionsContext );

		preview.setLayoutData( GridDataBuilder.fillDefaults().span(2,1).grab(true,false).create() );
		optionsContext.setPreview( preview );

		// ..
		// ↓........
		// ↓. Build the option composites for each technique, once the context has its preview.
		buildOptionsMap();

		// Use the theme background for the rule table when a theme is active.
		ruleViewer.getTable().setBackground(
				ThemeSettings.current.isThemed()
					? backgroundColor
					: Display.getCurrent().getSystemColor(SWT.COLOR_WHITE)
			);

		// The rule list gets a quarter of the width and the options three quarters.
		horiz.setWeights( new int[]{ 25, 75 } );

		return dialogArea;
	}


	private void updateOkEnabled()
	{
		// OK enabled if the field name is not blank and there are rules.
		getButton(OK).setEnabled( ! fieldName.isBlank() && ! rules.isEmpty() );
	}


	final void addTypeIfAbsent(
	            ActionMenuBuilder amb,
	            Set<MongoDataType> declaredTypes,
	            MongoDataType type )
	{
		// Types that already have a rule get no menu entry, so the add menu offers only new types.
		if( declaredTypes.contains(type) ) return;

		amb.addItem( type.toString(), true, () -> addRule( type ) );
	}


	private Composite createEmptyPanel(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout( GridLayoutBuilder.fillDefaults().create() );
		panel.setLayoutData( GridDataBuilder
			.fillDefaults().align( SWT.CENTER, SWT.CENTER ).grab(true,true).create() );

		new Label( panel, SWT.NONE )
			.setLayoutData( GridDataBuilder
					.fillDefaults().align( SWT.FILL , SWT.FILL).grab(true, true).create() );

		Label imgLbl = new Label( panel, SWT.NONE );
		imgLbl.setImage( IconLoader.get( AppWindow.Info ) );
		imgLbl.setLayoutData( GridDataBuilder
			.fillDefaults().grab(true,false)
			.align( SWT.CENTER, SWT.CENTER)
			.create()
		);

		Label txtLbl = new Label( panel, SWT.NONE );
		txtLbl.setLayoutData( GridDataBuilder
			.fillDefaults().grab(true,false)
			.align( SWT.CENTER, SWT.CENTER)
			.create() );
		txtLbl.setText( "To select masking options, add a data type to this mapping" );

		new Label( panel, SWT.NONE )
			.setLayoutData( GridDataBuilder
					.fillDefaults().align( SWT.FILL , SWT.FILL).grab(true, true).create() );

		// The panel is informational only and is disabled so that it takes no input.
		panel.setEnabled( false );
		return panel;
	}


	/**
	 * Displays the options composite specific to a selected rule. Doesn't modify
	 * the rule nor options.
	 */
	final void showSelectedOptions()
	{
		MaskingRule selectedRule = ruleViewer.getSelectedRule();

		if( selectedRule == null ) return;
		MaskingTechnique method = selectedRule.getTechnique();

		if( method == null ) return;

		OptionsComposite optionsComposite = optionsByMethod.get( method );

		if( optionsComposite == null )
		{
			Logger.warn( "No composite defined for the selected data masking method" );
			return;
		}

		optionsComposite.loadRule(selectedRule);
		optionsComposite.refreshControls();

		// This layouts the options composite so the notifyListeners
		// of optionsPanel allows to compute the height correctly.
		optionsComposite.layout( true, true );

		// The composite is switched on top before the Resize notification, because the listener
		// measures optionsLayout.topControl.
		optionsLayout.topControl = optionsComposite;
		optionsPanel.notifyListeners( SWT.Resize, null);

		optionsHost.layout();
	}


	private void refreshTechniques () {
		MaskingRule selectedRule = ruleViewer.getSelectedRule();

		if( selectedRule == null ) return;

		// Techniques are sorted by description so that combo indexes match the order of the
		// supported list used in select.
		List<MaskingTechnique> supported = TechniqueSupport
				.forType( selectedRule.getMongoType() )
				.stream()
				.sorted( Comparator.comparing( MaskingTechnique::getDescription) )
				.collect( Collectors.toList() );

		techniqueCombo.setItems( supported.stream()
				.map( MaskingTechnique::getDescription )
				.toArray( String[]::new ) );

		// indexOf returns -1 when the current technique is not supported for the type. With -1,
		// select leaves the combo without a selection.
		techniqueCombo.select( supported.indexOf( selectedRule.getTechnique() ) );

		showSelectedOptions();
	}


	/**
	 * Adds a new rule, configured with some `Not masked` data mask.  If rule
	 * for that type already is defined, a message is issued and a matching
	 * rule is selected.
	 *
	 * @param type The data type the new rule applies to.
	 */
	private void addRule( MongoDataType type )
	{
		MaskingRule newRule =
				MaskingRule.create( type, MaskingTechnique.NOT_MASKED, false );

		// Rules are unique per Mongo type. Adding an existing type only selects the existing rule
		// and leaves the list unchanged.
		Optional<MaskingRule> alreadyThere = rules
				.stream()
				.filter( rule -> rule.getMongoType() == type )
				.findAny();

		if( alreadyThere.isPresent() )
		{
			MessageDialogs.showInformation(
					getShell(),
					"Data Masking - Masking Rule Already Defined",
					"A masking rule for selected type already exists."
				);

			ruleViewer.select( alreadyThere.get() );
			return;
		}

		rules.add( newRule );
		updateRemoveState();

		// The viewer receives a fresh array snapshot, so it must be reset after every change to
		// rules.
		ruleViewer.getViewer().setInput( rules.toArray( MaskingRule[]::new ) );
		ruleViewer.select( newRule );

		ruleViewer.getViewer().refresh();
	}


	/**
	 * Removes currently selected rule from the list of rules. If this list
	 * becomes empty, an empty panel with information about how to add rules
	 * is shown.
	 */
	final void removeSelectedRule()
	{
		MaskingRule selectedRule = ruleViewer.getSelectedRule();
		// With no selection, null is passed to remove, which leaves the list unchanged. The viewer
		// is still refreshed.
		rules.remove( selectedRule );

		ruleViewer.getViewer().setInput( rules.toArray( MaskingRule[]::new ) );
		ruleViewer.clearSelection();

		ruleViewer.getViewer().refresh();

		updateRemoveState();
	}


	/**
	 * Disables the remove button and shows the empty panel if the list of
	 * rules is empty.
	 */
	private void updateRemoveState() {
		// Keeps three things in step with whether rules is empty: the visible page, the remove
		// button and the OK button.
		if( rules.isEmpty() )
		{
			pageLayout.topControl = emptyPanel;
			removeItem.setEnabled( false );
		}
		else
		{
			pageLayout.topControl = optionsPanel;
			removeItem.setEnabled( true );
		}

		updateOkEnabled();
		pageHost.layout();
	}


	/**
	 * Returns the selected rule.
	 */
	MaskingRule getSelectedRule()
	{
		return ruleViewer.getSelectedRule();
	}


	/**
	 * @return Name entered by the user, describing the field name(s), or
	 *         the field name if we are in edit mode.
	 */
	public String getFieldName()
	{
		return fieldName;
	}


	/**
	 * Arrow keys are bound to no-op actions on the technique combo, so they do not step through
	 * the techniques.
	 */
	private static void installKeyBindings( final Control control )
	{
		KeyBinding xkb = new KeyBinding();
		xkb.onKey( SWT.ARROW_UP    ).perform( () -> {} );
		xkb.onKey( SWT.ARROW_DOWN  ).perform( () -> {} );
		xkb.onKey( SWT.ARROW_LEFT  ).perform( () -> {} );
		xkb.onKey( SWT.ARROW_RIGHT ).perform( () -> {} );

		control.addKeyListener( KeyBindingAdapter.listenerFor(xkb) );
	}

	/**
	 * Fills the map of option composites for techniques.
	 */
	private void buildOptionsMap()
	{
		optionsByMethod.put(
				MaskingTechnique.NOT_MASKED,
				new TableElement( optionsHost, BasicMaskingKind.NOT_MASKED, optionsContext ) );

		optionsByMethod.put(
				MaskingTechnique.NULL_OUT,
				new TableElement( optionsHost, BasicMaskingKind.NULL_OUT, optionsContext ) );

		optionsByMethod.put(
				MaskingTechnique.SHUFFLING,
				new TableElement( optionsHost, BasicMaskingKind.SHUFFLE, optionsContext ) );

		optionsByMethod.put(
				MaskingTechnique.EXCLUDE_FIELD,
				new TableElement( optionsHost, BasicMaskingKind.REMOVE_FIELD, optionsContext ) );

		optionsByMethod.put(
				MaskingTechnique.SHOW_ONLY_FIRST_CHARACTERS,
				new CellEditorFactory( optionsHost, optionsContext ) );

		optionsByMethod.put(
				MaskingTechnique.SHOW_ONLY_LAST_CHARACTERS,
				new LastCharactersOptions( optionsHost, optionsContext ) );

		optionsByMethod.put(
				MaskingTechnique.SCRAMBLE_CHARACTERS,
				new TableElement( optionsHost, BasicMaskingKind.SCRAMBLE_CHARACTERS, optionsContext ) );

		optionsByMethod.put(
				MaskingTechnique.MASK_ENTIRE_STRING,
				new TableElement( optionsHost, BasicMaskingKind.MASK_ENTIRE_STRING, optionsContext ) );

		optionsByMethod.put(
				MaskingTechnique.MASK_STRING_BY_REGEX,
				new RegexOptions( optionsHost, optionsContext ) );

		optionsByMethod.put(
				MaskingTechnique.MASK_ENTIRE_STRING_BY_FIXED_VALUE,
				new DocsTableView( optionsHost, optionsContext ) );

		optionsByMethod.put(
				MaskingTechnique.MASK_WITH_RANDOM_STRING,
				new RandomStringOptions( optionsHost, optionsContext ) );

		optionsByMethod.put(
				MaskingTechnique.SUBSTITUTE_ENTIRE_NUMERIC_VALUE,
				new NumericValueOptions( optionsHost, optionsContext ) );

		optionsByMethod.put(
				MaskingTechnique.ADD_PERCENTAGE_TO_NUMBER,
				new AddPercentageOptions( optionsHost, optionsContext ) );

		optionsByMethod.put(
				MaskingTechnique.SUBTRACT_PERCENTAGE_FROM_NUMBER,
				new SubtractPercentageOptions( optionsHost, optionsContext ) );

		optionsByMethod.put(
				MaskingTechnique.RANDOM_DATE,
				new ColumnDefinition( optionsHost, optionsContext ) );

		optionsByMethod.put(
				MaskingTechnique.FIXED_DATE,
				new FixedDateOptions( optionsHost, optionsContext ) );

		optionsByMethod.put(
				MaskingTechnique.NEGATE_BOOLEAN_VALUE,
				new NegateBooleanOptions( optionsHost, optionsContext ) );

		optionsByMethod.put(
				MaskingTechnique.SUBSTITUTE_ENTIRE_BOOLEAN_VALUE,
				new BooleanValueOptions( optionsHost, optionsContext ) );

		optionsByMethod.put(
				MaskingTechnique.EMPTY_ARRAY,
				new TableElement( optionsHost, BasicMaskingKind.EMPTY_ARRAY, optionsContext ) );

		optionsByMethod.put(
				MaskingTechnique.GENERATE_NEW_OBJECT_ID,
				new TableElement( optionsHost, BasicMaskingKind.GENERATE_NEW_OBJECT_ID, optionsContext ) );

		// Load the existing rules into their option composites.
		for( MaskingRule r : rules )
			optionsByMethod.get( r.getTechnique() ).loadRule(r);
	}


	/**
	 * @return The list of masking rules for this field.
	 */
	public List<MaskingRule> getRules() {
		return rules;
	}


	@Override
	protected void initContents()
	{
		this.ruleViewer.getViewer().setInput(
				rules.toArray( MaskingRule[]::new )
			);

		// ..
		// ↓........
		// ↓. The title depends on the mode.
		// ..
		if( this.mode != DialogMode.EDIT )
			titleLabel.setText( "Add field masking option for field: ");
		else
			titleLabel.setText( "Edit field masking options for field: " + fieldName );

		// ..
		// ↓........
		// ↓. The description text below the header.
		// ..
		this.descriptionLabel.setText(
				"Multiple data types can be individually added and " +
				"masked, allowing for fine control in case the currently " +
				"selected field has a different type." );


		// ..
		// ↓........
		// ↓. Make sure that the visible portion of the composite with options
		// ↓. is not cut in half. The height hint is recomputed whenever the
		// ↓. options panel receives SWT.Resize.
		// ..
		optionsPanel.addListener( SWT.Resize, ev -> {
			// The GC is created per resize event and disposed in finally, including on the early
			// return when no composite is on top.
			GC gc = new GC( optionsHost );
			try {
				Control top = optionsLayout.topControl;

				if( top == null ) return;
				int accHeight =
					Arrays.stream( ((OptionsComposite) top).getChildren() )
						.mapToInt( c -> c.getBounds().height )
						.sum();

				int li = gc.textExtent(
					((OptionsComposite) top).infoLabel
						.getText()
					).x;

				int labelHeight =
						gc.textExtent(
							((OptionsComposite) top).infoLabel
								.getText()
						).y;

				// The null-out option has an extra hint text.
				if(
					top instanceof TableElement &&
					((TableElement) top).kind ==
						(BasicMaskingKind.NULL_OUT)
				)
				{
					// For the null-out composite, the hint's text width divided by its line height
					// is added to the height hint.
					accHeight += gc.textExtent(
								((TableElement) top).hint.getText()
							).x / gc.textExtent(
								((TableElement) top).hint.getText()
							).y;
				}

				// Add the height of the extra section, if any, and an estimate
				// for the wrapped description text.
				if( ((OptionsComposite) top).extraSection != null )
					accHeight += ((OptionsComposite) top).extraSection.getBounds().height;

				// Adds the number of lines the info text would wrap to. For example, a
				// 900-pixel-wide text with a 15-pixel line height adds 60.
				accHeight += li / labelHeight;

				GridData gridData = ((GridData) optionsHost.getLayoutData());
				// The height hint of optionsHost is reset on every resize, so a changed top
				// composite gets its own height on the next event.
				gridData.heightHint = accHeight;

			} finally {
				gc.dispose();
			}

			optionsPanel.layout( true );
		});


		this.ruleViewer.onSelection(
				// Show the options panel for the selected type of mongo field.
				selected -> showSelectedOptions()
			);

		// Added once: another selected rule refreshes the techniques and the preview.
		this.ruleViewer.addChangeListener( ev -> {
			refreshTechniques();
			this.optionsContext.fireChange( ChangeType.TYPE_CHANGE, null );
		});

		// ..
		// ↓...
		// ↓.. Estimate the size of the shell so it's to view at least some
		// ↓.. (hopefully all) of the widgets.
		// ..
		getShell().setSize( computeShellSize() );

		// ..
		// ↓.. Outside edit mode, the OK button stays disabled until a field
		// ↓.. name and a rule are given.
		// ..
		if( this.mode != DialogMode.EDIT )
			getButton(OK).setEnabled( false );
	}


	private Point computeShellSize()
	{
		GC gc = new GC( this.optionsPanel );

		Point size = getShell().getSize();

		try {
			Optional<Label> longestLabel =
					optionsByMethod.values().stream()
						.map( k -> k.infoLabel )
						.max( Comparator.comparing(
								label -> gc.textExtent(label.getText()).x ) );

			// With no options composites there is nothing to measure, and the current shell size
			// is kept.
			if( longestLabel.isEmpty() )
				return size;

			int longestTextSize = gc.textExtent( longestLabel.get().getText() ).x;
			int lineHeight = gc.textExtent( longestLabel.get().getText() ).y;
			int labelControlWidth = longestLabel.get().getBounds().width;

			// The width is at least 711 pixels (237 × 3) and the height at least 600. The height
			// also grows by the wrap count of the longest info label times one line. For example,
			// a 1200-pixel-wide text in a 300-pixel label with 16-pixel lines adds 4 × 15 = 60.
			return new Point(
					Math.max( size.x, 237 * 3),
					Math.max( size.y + (longestTextSize / labelControlWidth) * (lineHeight - 1), 600 )
				);
		}
		catch( Exception ex ) {
			Logger.error( ex );
		}
		finally {
			gc.dispose();
		}

		return size;
	}


	private static MaskingPreview createPreview( Composite parent, PreviewContext ctx ) {
		return MaskingPreview.create( parent, ctx );
	}


	@Override
	protected void okPressed()
	{
		// The order matters. The embedded/index choice is asked first so that cancelling it skips
		// saving. All options are then written into the rules before the "_id" check, so the rule
		// list is already updated even when that check cancels the close.
		if( ! confirmEmbeddedChoice() )
			return;

		saveAllOptions();

		if( confirmIdMasking() )
			return;

		super.okPressed();
	}


	// region okPressed - embedded field choice
	// ————————————————————————————————————————————————————————————————————————

	private boolean confirmEmbeddedChoice()
	{
		// Only ADD_CHILD mode with a node that is not an embedded object asks the question. In
		// every other case addForEmbedded keeps its initial value of true.
		if(
			this.mode == DialogMode.ADD_CHILD &&
			! isEmbeddedTarget
		)
		{
			ChoiceResult warn = MessageDialogs.showChoice(
				getShell(), "Data masking",
				"Do you wish to add this masking rule for field representing" +
				" an embedded object or an index?",
				0,
				new String[] { IDialogConstants.OK_LABEL, "Cancel" }, 0,
				"",
				new String[] {
					"Add masking rule for a field representing an embedded object",
					"Add masking rule for field representing an index"
				}, 0
			);

			// Any button other than the first (OK) cancels. Otherwise choice 0 means embedded
			// object and choice 1 means index.
			if( warn.buttonIndex != 0 )
				return false;

			addForEmbedded = warn.choiceIndex == 0;
			return true;
		}

		return true;
	}

	// ————————————————————————————————————————————————————————————————————————
	// end region


	// region okPressed - Mask _ID field check.
	// ————————————————————————————————————————————————————————————————————————

	private boolean confirmIdMasking()
	{
		// The check runs only when an "_id" field is among the edited fields and at least one rule
		// masks it with something other than NOT_MASKED. With only NOT_MASKED rules, no question
		// is asked and false is returned.
		if(
			this.hasIdField &&
			rules.stream().anyMatch( rule ->
						rule.getTechnique() != MaskingTechnique.NOT_MASKED )
		)
		{
			StringBuilder sb = new StringBuilder();

			// The extra paragraph about MongoDB generating a new "_id" is prepended only when some
			// rule excludes the field. It is followed by a blank line before the common question.
			if( rules.stream().anyMatch( rule ->
						rule.getTechnique() == MaskingTechnique.EXCLUDE_FIELD ))
			{
				sb.append( "The \"_id\" field is a requirement for all MongoDB documents."
						+ " If this field is excluded during the Data Masking process, MongoDB "
						+ "will generate a new one." );

				sb.append( System.lineSeparator() );
				sb.append( System.lineSeparator() );
			}

			sb.append( "Masking the '_id' field might result in an incomplete set of documents "
					+ "in the target collection. Do you wish to proceed?" );

			// Returns true to cancel: the negated confirmation means that declining the dialog
			// keeps the dialog open, while choosing "Proceed" yields false and lets okPressed
			// continue.
			return ! MessageDialogs.confirm(
					getShell(),
					"Data Masking",
					sb.toString(),
					"Proceed" );
		}

		return false;
	}
	// ————————————————————————————————————————————————————————————————————————
	// end region


	public void saveAllOptions()
	{
		for( MaskingRule r : rules )
		{
			OptionsComposite op = optionsByMethod.get( r.getTechnique() );
			// applyTo runs before getOptions, so the composite's current state is stored on the
			// rule before its options are copied.
			op.applyTo(r);

			r.setOptions( op.getOptions() );
		}
	}


	/**
	 * Saves all the options for the selected mask option.
	 */
	public void saveSelectedOptions()
	{
		MaskingRule rule = getSelectedRule();

		// With no selection, nothing is saved.
		if( rule == null )
			return ;

		OptionsComposite op = optionsByMethod.get( rule.getTechnique() );
		op.applyTo( rule );

		rule.setOptions( op.getOptions() );
	}


	/**
	 * Returns the type of the selected rule, or null if no rule is
	 * selected.
	 */
	public MongoDataType getSelectedType() {
		MaskingRule selected = this.ruleViewer.getSelectedRule();

		// Returns null when no rule is selected.
		if( selected == null )
			return null;

		return selected.getMongoType();
	}


	public boolean isAddForEmbedded() {
		return addForEmbedded;
	}
}
