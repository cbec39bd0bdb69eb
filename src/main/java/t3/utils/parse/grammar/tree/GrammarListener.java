package t3.utils.parse.grammar.tree;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a listener for the parse tree's rule contexts.
 */
public interface GrammarListener extends ParseTreeListener {
	/** Enter a {@link ProgramContext} parse tree. */
	void enterProgram(ProgramContext ctx);
	/** Exit a {@link ProgramContext} parse tree. */
	void exitProgram(ProgramContext ctx);
	/** Enter a {@link DeclarationContext} parse tree. */
	void enterDeclaration(DeclarationContext ctx);
	/** Exit a {@link DeclarationContext} parse tree. */
	void exitDeclaration(DeclarationContext ctx);
	/** Enter a {@link AssignmentContext} parse tree. */
	void enterAssignment(AssignmentContext ctx);
	/** Exit a {@link AssignmentContext} parse tree. */
	void exitAssignment(AssignmentContext ctx);
	/** Enter a {@link ReturnContext} parse tree. */
	void enterReturn(ReturnContext ctx);
	/** Exit a {@link ReturnContext} parse tree. */
	void exitReturn(ReturnContext ctx);
	/** Enter a {@link WhileContext} parse tree. */
	void enterWhile(WhileContext ctx);
	/** Exit a {@link WhileContext} parse tree. */
	void exitWhile(WhileContext ctx);
	/** Enter a {@link IfContext} parse tree. */
	void enterIf(IfContext ctx);
	/** Exit a {@link IfContext} parse tree. */
	void exitIf(IfContext ctx);
	/** Enter a {@link ForContext} parse tree. */
	void enterFor(ForContext ctx);
	/** Exit a {@link ForContext} parse tree. */
	void exitFor(ForContext ctx);
	/** Enter a {@link BreakContext} parse tree. */
	void enterBreak(BreakContext ctx);
	/** Exit a {@link BreakContext} parse tree. */
	void exitBreak(BreakContext ctx);
	/** Enter a {@link ContinueContext} parse tree. */
	void enterContinue(ContinueContext ctx);
	/** Exit a {@link ContinueContext} parse tree. */
	void exitContinue(ContinueContext ctx);
	/** Enter a {@link ThrowContext} parse tree. */
	void enterThrow(ThrowContext ctx);
	/** Exit a {@link ThrowContext} parse tree. */
	void exitThrow(ThrowContext ctx);
	/** Enter a {@link NameContext} parse tree. */
	void enterName(NameContext ctx);
	/** Exit a {@link NameContext} parse tree. */
	void exitName(NameContext ctx);
	/** Enter a {@link TableElement} parse tree. */
	void enterTableElement(TableElement ctx);
	/** Exit a {@link TableElement} parse tree. */
	void exitTableElement(TableElement ctx);
	/** Enter a {@link LiteralContext} parse tree. */
	void enterLiteral(LiteralContext ctx);
	/** Exit a {@link LiteralContext} parse tree. */
	void exitLiteral(LiteralContext ctx);
	/** Enter a {@link CallContext} parse tree. */
	void enterCall(CallContext ctx);
	/** Exit a {@link CallContext} parse tree. */
	void exitCall(CallContext ctx);
	/** Enter a {@link ValueTableOwner} parse tree. */
	void enterValueTableOwner(ValueTableOwner ctx);
	/** Exit a {@link ValueTableOwner} parse tree. */
	void exitValueTableOwner(ValueTableOwner ctx);
	/** Enter a {@link DocsTableView} parse tree. */
	void enterDocsTableView(DocsTableView ctx);
	/** Exit a {@link DocsTableView} parse tree. */
	void exitDocsTableView(DocsTableView ctx);
	/** Enter a {@link IndexContext} parse tree. */
	void enterIndex(IndexContext ctx);
	/** Exit a {@link IndexContext} parse tree. */
	void exitIndex(IndexContext ctx);
	/** Enter a {@link SliceContext} parse tree. */
	void enterSlice(SliceContext ctx);
	/** Exit a {@link SliceContext} parse tree. */
	void exitSlice(SliceContext ctx);
	/** Enter a {@link FieldContext} parse tree. */
	void enterField(FieldContext ctx);
	/** Exit a {@link FieldContext} parse tree. */
	void exitField(FieldContext ctx);
	/** Enter a {@link UnaryContext} parse tree. */
	void enterUnary(UnaryContext ctx);
	/** Exit a {@link UnaryContext} parse tree. */
	void exitUnary(UnaryContext ctx);
	/** Enter a {@link BinaryContext} parse tree. */
	void enterBinary(BinaryContext ctx);
	/** Exit a {@link BinaryContext} parse tree. */
	void exitBinary(BinaryContext ctx);
	/** Enter a {@link TernaryContext} parse tree. */
	void enterTernary(TernaryContext ctx);
	/** Exit a {@link TernaryContext} parse tree. */
	void exitTernary(TernaryContext ctx);
	/** Enter a {@link PrimaryContext} parse tree. */
	void enterPrimary(PrimaryContext ctx);
	/** Exit a {@link PrimaryContext} parse tree. */
	void exitPrimary(PrimaryContext ctx);
	/** Enter a {@link GroupContext} parse tree. */
	void enterGroup(GroupContext ctx);
	/** Exit a {@link GroupContext} parse tree. */
	void exitGroup(GroupContext ctx);
	/** Enter a {@link BlockContext} parse tree. */
	void enterBlock(BlockContext ctx);
	/** Exit a {@link BlockContext} parse tree. */
	void exitBlock(BlockContext ctx);
	/** Enter a {@link TypeContext} parse tree. */
	void enterType(TypeContext ctx);
	/** Exit a {@link TypeContext} parse tree. */
	void exitType(TypeContext ctx);
	/** Enter a {@link ModifierContext} parse tree. */
	void enterModifier(ModifierContext ctx);
	/** Exit a {@link ModifierContext} parse tree. */
	void exitModifier(ModifierContext ctx);
	/** Enter a {@link OsDetector} parse tree. */
	void enterOsDetector(OsDetector ctx);
	/** Exit a {@link OsDetector} parse tree. */
	void exitOsDetector(OsDetector ctx);
	/** Enter a {@link CaseContext} parse tree. */
	void enterCase(CaseContext ctx);
	/** Exit a {@link CaseContext} parse tree. */
	void exitCase(CaseContext ctx);
	/** Enter a {@link DefaultContext} parse tree. */
	void enterDefault(DefaultContext ctx);
	/** Exit a {@link DefaultContext} parse tree. */
	void exitDefault(DefaultContext ctx);
	/** Enter a {@link LabelContext} parse tree. */
	void enterLabel(LabelContext ctx);
	/** Exit a {@link LabelContext} parse tree. */
	void exitLabel(LabelContext ctx);
	/** Enter a {@link ImportContext} parse tree. */
	void enterImport(ImportContext ctx);
	/** Exit a {@link ImportContext} parse tree. */
	void exitImport(ImportContext ctx);
	/** Enter a {@link ExportContext} parse tree. */
	void enterExport(ExportContext ctx);
	/** Exit a {@link ExportContext} parse tree. */
	void exitExport(ExportContext ctx);
	/** Enter a {@link ModuleContext} parse tree. */
	void enterModule(ModuleContext ctx);
	/** Exit a {@link ModuleContext} parse tree. */
	void exitModule(ModuleContext ctx);
	/** Enter a {@link ClassContext} parse tree. */
	void enterClass(ClassContext ctx);
	/** Exit a {@link ClassContext} parse tree. */
	void exitClass(ClassContext ctx);
	/** Enter a {@link MethodContext} parse tree. */
	void enterMethod(MethodContext ctx);
	/** Exit a {@link MethodContext} parse tree. */
	void exitMethod(MethodContext ctx);
	/** Enter a {@link ParamContext} parse tree. */
	void enterParam(ParamContext ctx);
	/** Exit a {@link ParamContext} parse tree. */
	void exitParam(ParamContext ctx);
	/** Enter a {@link ParamListContext} parse tree. */
	void enterParamList(ParamListContext ctx);
	/** Exit a {@link ParamListContext} parse tree. */
	void exitParamList(ParamListContext ctx);
	/** Enter a {@link StringContext} parse tree. */
	void enterString(StringContext ctx);
	/** Exit a {@link StringContext} parse tree. */
	void exitString(StringContext ctx);
	/** Enter a {@link NumberContext} parse tree. */
	void enterNumber(NumberContext ctx);
	/** Exit a {@link NumberContext} parse tree. */
	void exitNumber(NumberContext ctx);
	/** Enter a {@link BooleanContext} parse tree. */
	void enterBoolean(BooleanContext ctx);
	/** Exit a {@link BooleanContext} parse tree. */
	void exitBoolean(BooleanContext ctx);
	/** Enter a {@link NullContext} parse tree. */
	void enterNull(NullContext ctx);
	/** Exit a {@link NullContext} parse tree. */
	void exitNull(NullContext ctx);
	/** Enter a {@link CastContext} parse tree. */
	void enterCast(CastContext ctx);
	/** Exit a {@link CastContext} parse tree. */
	void exitCast(CastContext ctx);
	/** Enter a {@link NewContext} parse tree. */
	void enterNew(NewContext ctx);
	/** Exit a {@link NewContext} parse tree. */
	void exitNew(NewContext ctx);
	/** Enter a {@link ArrayContext} parse tree. */
	void enterArray(ArrayContext ctx);
	/** Exit a {@link ArrayContext} parse tree. */
	void exitArray(ArrayContext ctx);
	/** Enter a {@link LambdaContext} parse tree. */
	void enterLambda(LambdaContext ctx);
	/** Exit a {@link LambdaContext} parse tree. */
	void exitLambda(LambdaContext ctx);
	/** Enter a {@link InitContext} parse tree. */
	void enterInit(InitContext ctx);
	/** Exit a {@link InitContext} parse tree. */
	void exitInit(InitContext ctx);
	/** Enter a {@link ThisContext} parse tree. */
	void enterThis(ThisContext ctx);
	/** Exit a {@link ThisContext} parse tree. */
	void exitThis(ThisContext ctx);
	/** Enter a {@link SuperContext} parse tree. */
	void enterSuper(SuperContext ctx);
	/** Exit a {@link SuperContext} parse tree. */
	void exitSuper(SuperContext ctx);
	/** Enter a {@link QualifiedNameContext} parse tree. */
	void enterQualifiedName(QualifiedNameContext ctx);
	/** Exit a {@link QualifiedNameContext} parse tree. */
	void exitQualifiedName(QualifiedNameContext ctx);
	/** Enter a {@link AbstractLabelProvider} parse tree. */
	void enterAbstractLabelProvider(AbstractLabelProvider ctx);
	/** Exit a {@link AbstractLabelProvider} parse tree. */
	void exitAbstractLabelProvider(AbstractLabelProvider ctx);
	/** Enter a {@link ArgListContext} parse tree. */
	void enterArgList(ArgListContext ctx);
	/** Exit a {@link ArgListContext} parse tree. */
	void exitArgList(ArgListContext ctx);
	/** Enter a {@link ItemVisitor} parse tree. */
	void enterItemVisitor(ItemVisitor ctx);
	/** Exit a {@link ItemVisitor} parse tree. */
	void exitItemVisitor(ItemVisitor ctx);
	/** Enter a {@link EnumContext} parse tree. */
	void enterEnum(EnumContext ctx);
	/** Exit a {@link EnumContext} parse tree. */
	void exitEnum(EnumContext ctx);
	/** Enter a {@link InterfaceContext} parse tree. */
	void enterInterface(InterfaceContext ctx);
	/** Exit a {@link InterfaceContext} parse tree. */
	void exitInterface(InterfaceContext ctx);
	/** Enter a {@link AnnotationContext} parse tree. */
	void enterAnnotation(AnnotationContext ctx);
	/** Exit a {@link AnnotationContext} parse tree. */
	void exitAnnotation(AnnotationContext ctx);
	/** Enter a {@link ValueContext} parse tree. */
	void enterValue(ValueContext ctx);
	/** Exit a {@link ValueContext} parse tree. */
	void exitValue(ValueContext ctx);
	/** Enter a {@link ScopeContext} parse tree. */
	void enterScope(ScopeContext ctx);
	/** Exit a {@link ScopeContext} parse tree. */
	void exitScope(ScopeContext ctx);
	/** Enter a {@link ResultContext} parse tree. */
	void enterResult(ResultContext ctx);
	/** Exit a {@link ResultContext} parse tree. */
	void exitResult(ResultContext ctx);
	/** Enter a {@link BodyContext} parse tree. */
	void enterBody(BodyContext ctx);
	/** Exit a {@link BodyContext} parse tree. */
	void exitBody(BodyContext ctx);
	/** Enter a {@link HeaderContext} parse tree. */
	void enterHeader(HeaderContext ctx);
	/** Exit a {@link HeaderContext} parse tree. */
	void exitHeader(HeaderContext ctx);
	/** Enter a {@link FooterContext} parse tree. */
	void enterFooter(FooterContext ctx);
	/** Exit a {@link FooterContext} parse tree. */
	void exitFooter(FooterContext ctx);
	/** Enter a {@link CellEditorFactory} parse tree. */
	void enterCellEditorFactory(CellEditorFactory ctx);
	/** Exit a {@link CellEditorFactory} parse tree. */
	void exitCellEditorFactory(CellEditorFactory ctx);
	/** Enter a {@link RowContext} parse tree. */
	void enterRow(RowContext ctx);
	/** Exit a {@link RowContext} parse tree. */
	void exitRow(RowContext ctx);
	/** Enter a {@link ColumnContext} parse tree. */
	void enterColumn(ColumnContext ctx);
	/** Exit a {@link ColumnContext} parse tree. */
	void exitColumn(ColumnContext ctx);
	/** Enter a {@link CellContext} parse tree. */
	void enterCell(CellContext ctx);
	/** Exit a {@link CellContext} parse tree. */
	void exitCell(CellContext ctx);
	/** Enter a {@link SheetContext} parse tree. */
	void enterSheet(SheetContext ctx);
	/** Exit a {@link SheetContext} parse tree. */
	void exitSheet(SheetContext ctx);
	/** Enter a {@link WorkbookContext} parse tree. */
	void enterWorkbook(WorkbookContext ctx);
	/** Exit a {@link WorkbookContext} parse tree. */
	void exitWorkbook(WorkbookContext ctx);
	/** Enter a {@link FormulaContext} parse tree. */
	void enterFormula(FormulaContext ctx);
	/** Exit a {@link FormulaContext} parse tree. */
	void exitFormula(FormulaContext ctx);
	/** Enter a {@link RangeContext} parse tree. */
	void enterRange(RangeContext ctx);
	/** Exit a {@link RangeContext} parse tree. */
	void exitRange(RangeContext ctx);
	/** Enter a {@link ReferenceContext} parse tree. */
	void enterReference(ReferenceContext ctx);
	/** Exit a {@link ReferenceContext} parse tree. */
	void exitReference(ReferenceContext ctx);
	/** Enter a {@link ConditionContext} parse tree. */
	void enterCondition(ConditionContext ctx);
	/** Exit a {@link ConditionContext} parse tree. */
	void exitCondition(ConditionContext ctx);
	/** Enter a {@link TokenContext} parse tree. */
	void enterToken(TokenContext ctx);
	/** Exit a {@link TokenContext} parse tree. */
	void exitToken(TokenContext ctx);
	/** Enter a {@link ReservedCharacter} parse tree. */
	void enterReservedCharacter(ReservedCharacter ctx);
	/** Exit a {@link ReservedCharacter} parse tree. */
	void exitReservedCharacter(ReservedCharacter ctx);
	/** Enter a {@link ArgumentsContext} parse tree. */
	void enterArguments(ArgumentsContext ctx);
	/** Exit a {@link ArgumentsContext} parse tree. */
	void exitArguments(ArgumentsContext ctx);
	/** Enter a {@link OperatorContext} parse tree. */
	void enterOperator(OperatorContext ctx);
	/** Exit a {@link OperatorContext} parse tree. */
	void exitOperator(OperatorContext ctx);
	/** Enter a {@link KeywordContext} parse tree. */
	void enterKeyword(KeywordContext ctx);
	/** Exit a {@link KeywordContext} parse tree. */
	void exitKeyword(KeywordContext ctx);
	/** Enter a {@link SeparatorContext} parse tree. */
	void enterSeparator(SeparatorContext ctx);
	/** Exit a {@link SeparatorContext} parse tree. */
	void exitSeparator(SeparatorContext ctx);
	/** Enter a {@link CommentContext} parse tree. */
	void enterComment(CommentContext ctx);
	/** Exit a {@link CommentContext} parse tree. */
	void exitComment(CommentContext ctx);
	/** Enter a {@link WhitespaceContext} parse tree. */
	void enterWhitespace(WhitespaceContext ctx);
	/** Exit a {@link WhitespaceContext} parse tree. */
	void exitWhitespace(WhitespaceContext ctx);
	/** Enter a {@link ActionOwner} parse tree. */
	void enterActionOwner(ActionOwner ctx);
	/** Exit a {@link ActionOwner} parse tree. */
	void exitActionOwner(ActionOwner ctx);
	/** Enter a {@link EscapeContext} parse tree. */
	void enterEscape(EscapeContext ctx);
	/** Exit a {@link EscapeContext} parse tree. */
	void exitEscape(EscapeContext ctx);
	/** Enter a {@link CharContext} parse tree. */
	void enterChar(CharContext ctx);
	/** Exit a {@link CharContext} parse tree. */
	void exitChar(CharContext ctx);
	/** Enter a {@link StatementContext} parse tree. */
	void enterStatement(StatementContext ctx);
	/** Exit a {@link StatementContext} parse tree. */
	void exitStatement(StatementContext ctx);
	/** Enter a {@link ItemContext} parse tree. */
	void enterItem(ItemContext ctx);
	/** Exit a {@link ItemContext} parse tree. */
	void exitItem(ItemContext ctx);
	/** Enter a {@link IdentifierContext} parse tree. */
	void enterIdentifier(IdentifierContext ctx);
	/** Exit a {@link IdentifierContext} parse tree. */
	void exitIdentifier(IdentifierContext ctx);
	/** Enter a {@link DigitContext} parse tree. */
	void enterDigit(DigitContext ctx);
	/** Exit a {@link DigitContext} parse tree. */
	void exitDigit(DigitContext ctx);
	/** Enter a {@link LetterContext} parse tree. */
	void enterLetter(LetterContext ctx);
	/** Exit a {@link LetterContext} parse tree. */
	void exitLetter(LetterContext ctx);
	/** Enter a {@link HexContext} parse tree. */
	void enterHex(HexContext ctx);
	/** Exit a {@link HexContext} parse tree. */
	void exitHex(HexContext ctx);
	/** Enter a {@link OctalContext} parse tree. */
	void enterOctal(OctalContext ctx);
	/** Exit a {@link OctalContext} parse tree. */
	void exitOctal(OctalContext ctx);
	/** Enter a {@link DecimalContext} parse tree. */
	void enterDecimal(DecimalContext ctx);
	/** Exit a {@link DecimalContext} parse tree. */
	void exitDecimal(DecimalContext ctx);
	/** Enter a {@link FloatContext} parse tree. */
	void enterFloat(FloatContext ctx);
	/** Exit a {@link FloatContext} parse tree. */
	void exitFloat(FloatContext ctx);
	/** Enter a {@link IntegerContext} parse tree. */
	void enterInteger(IntegerContext ctx);
	/** Exit a {@link IntegerContext} parse tree. */
	void exitInteger(IntegerContext ctx);
	/** Enter a {@link ExponentContext} parse tree. */
	void enterExponent(ExponentContext ctx);
	/** Exit a {@link ExponentContext} parse tree. */
	void exitExponent(ExponentContext ctx);
	/** Enter a {@link SignContext} parse tree. */
	void enterSign(SignContext ctx);
	/** Exit a {@link SignContext} parse tree. */
	void exitSign(SignContext ctx);
	/** Enter a {@link SuffixContext} parse tree. */
	void enterSuffix(SuffixContext ctx);
	/** Exit a {@link SuffixContext} parse tree. */
	void exitSuffix(SuffixContext ctx);
	/** Enter a {@link PrefixContext} parse tree. */
	void enterPrefix(PrefixContext ctx);
	/** Exit a {@link PrefixContext} parse tree. */
	void exitPrefix(PrefixContext ctx);
	/** Enter a {@link PatternContext} parse tree. */
	void enterPattern(PatternContext ctx);
	/** Exit a {@link PatternContext} parse tree. */
	void exitPattern(PatternContext ctx);
	/** Enter a {@link MatcherContext} parse tree. */
	void enterMatcher(MatcherContext ctx);
	/** Exit a {@link MatcherContext} parse tree. */
	void exitMatcher(MatcherContext ctx);
	/** Enter a {@link FilterContext} parse tree. */
	void enterFilter(FilterContext ctx);
	/** Exit a {@link FilterContext} parse tree. */
	void exitFilter(FilterContext ctx);
	/** Enter a {@link SorterContext} parse tree. */
	void enterSorter(SorterContext ctx);
	/** Exit a {@link SorterContext} parse tree. */
	void exitSorter(SorterContext ctx);
	/** Enter a {@link OptionContext} parse tree. */
	void enterOption(OptionContext ctx);
	/** Exit a {@link OptionContext} parse tree. */
	void exitOption(OptionContext ctx);
	/** Enter a {@link SelectorContext} parse tree. */
	void enterSelector(SelectorContext ctx);
	/** Exit a {@link SelectorContext} parse tree. */
	void exitSelector(SelectorContext ctx);
	/** Enter a {@link ModeContext} parse tree. */
	void enterMode(ModeContext ctx);
	/** Exit a {@link ModeContext} parse tree. */
	void exitMode(ModeContext ctx);
	/** Enter a {@link LevelContext} parse tree. */
	void enterLevel(LevelContext ctx);
	/** Exit a {@link LevelContext} parse tree. */
	void exitLevel(LevelContext ctx);
	/** Enter a {@link PriorityContext} parse tree. */
	void enterPriority(PriorityContext ctx);
	/** Exit a {@link PriorityContext} parse tree. */
	void exitPriority(PriorityContext ctx);
	/** Enter a {@link WeightContext} parse tree. */
	void enterWeight(WeightContext ctx);
	/** Exit a {@link WeightContext} parse tree. */
	void exitWeight(WeightContext ctx);
	/** Enter a {@link OrderContext} parse tree. */
	void enterOrder(OrderContext ctx);
	/** Exit a {@link OrderContext} parse tree. */
	void exitOrder(OrderContext ctx);
	/** Enter a {@link LabelNameContext} parse tree. */
	void enterLabelName(LabelNameContext ctx);
	/** Exit a {@link LabelNameContext} parse tree. */
	void exitLabelName(LabelNameContext ctx);
	/** Enter a {@link GroupDeclContext} parse tree. */
	void enterGroupDecl(GroupDeclContext ctx);
	/** Exit a {@link GroupDeclContext} parse tree. */
	void exitGroupDecl(GroupDeclContext ctx);
	/** Enter a {@link ColumnEditorHost} parse tree. */
	void enterColumnEditorHost(ColumnEditorHost ctx);
	/** Exit a {@link ColumnEditorHost} parse tree. */
	void exitColumnEditorHost(ColumnEditorHost ctx);
	/** Enter a {@link SpanContext} parse tree. */
	void enterSpan(SpanContext ctx);
	/** Exit a {@link SpanContext} parse tree. */
	void exitSpan(SpanContext ctx);
	/** Enter a {@link MarkerContext} parse tree. */
	void enterMarker(MarkerContext ctx);
	/** Exit a {@link MarkerContext} parse tree. */
	void exitMarker(MarkerContext ctx);
	/** Enter a {@link ToggleContext} parse tree. */
	void enterToggle(ToggleContext ctx);
	/** Exit a {@link ToggleContext} parse tree. */
	void exitToggle(ToggleContext ctx);
	/** Enter a {@link ReferenceListContext} parse tree. */
	void enterReferenceList(ReferenceListContext ctx);
	/** Exit a {@link ReferenceListContext} parse tree. */
	void exitReferenceList(ReferenceListContext ctx);
	/** Enter a {@link TemplateContext} parse tree. */
	void enterTemplate(TemplateContext ctx);
	/** Exit a {@link TemplateContext} parse tree. */
	void exitTemplate(TemplateContext ctx);
	/** Enter a {@link PlaceholderContext} parse tree. */
	void enterPlaceholder(PlaceholderContext ctx);
	/** Exit a {@link PlaceholderContext} parse tree. */
	void exitPlaceholder(PlaceholderContext ctx);
	/** Enter a {@link MacroContext} parse tree. */
	void enterMacro(MacroContext ctx);
	/** Exit a {@link MacroContext} parse tree. */
	void exitMacro(MacroContext ctx);
	/** Enter a {@link TagContext} parse tree. */
	void enterTag(TagContext ctx);
	/** Exit a {@link TagContext} parse tree. */
	void exitTag(TagContext ctx);
	/** Enter a {@link AttributeContext} parse tree. */
	void enterAttribute(AttributeContext ctx);
	/** Exit a {@link AttributeContext} parse tree. */
	void exitAttribute(AttributeContext ctx);
	/** Enter a {@link PropertyContext} parse tree. */
	void enterProperty(PropertyContext ctx);
	/** Exit a {@link PropertyContext} parse tree. */
	void exitProperty(PropertyContext ctx);
	/** Enter a {@link EventContext} parse tree. */
	void enterEvent(EventContext ctx);
	/** Exit a {@link EventContext} parse tree. */
	void exitEvent(EventContext ctx);
}
