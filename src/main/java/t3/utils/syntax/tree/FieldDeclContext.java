/*
 * Parse-tree node for rule index 75 that pairs a TargetContext with a FieldNameContext. It has no
 * token getters, and walkers and visitors are routed to the FieldDecl callbacks.
 */
package t3.utils.syntax.tree;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class FieldDeclContext extends ParserRuleContext {
	/**
	 * Both getters return the first child of their type, or null when there is none.
	 */
	public TargetContext getTarget() {
		return getRuleContext(TargetContext.class,0);
	}
	public FieldNameContext getFieldName() {
		return getRuleContext(FieldNameContext.class,0);
	}
	public FieldDeclContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 75; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		// A listener that is not a SyntaxListener is skipped without error.
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).enterFieldDecl(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).exitFieldDecl(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof SyntaxVisitor ) return ((SyntaxVisitor<? extends T>)visitor).visitFieldDecl(this);
		else return visitor.visitChildren(this);
	}
}
