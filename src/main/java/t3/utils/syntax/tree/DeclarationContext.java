/*
 * Parse-tree node for rule index 43 that holds a token of type 101, a SuffixOpContext reached
 * through getDeclArgs and a TypeRefContext, and sends walkers and visitors to the Declaration
 * callbacks.
 */
package t3.utils.syntax.tree;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class DeclarationContext extends ParserRuleContext {
	public TerminalNode getDeclKeywordToken() { return getToken(101, 0); }
	/**
	 * Returns the first SuffixOpContext child, or null when there is none.
	 */
	public SuffixOpContext getDeclArgs() {
		return getRuleContext(SuffixOpContext.class,0);
	}
	public TypeRefContext getTypeRef() {
		return getRuleContext(TypeRefContext.class,0);
	}
	public DeclarationContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 43; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).enterDeclaration(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).exitDeclaration(this);
	}
	/**
	 * Visitors other than SyntaxVisitor fall back to their own visitChildren on this node.
	 */
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof SyntaxVisitor ) return ((SyntaxVisitor<? extends T>)visitor).visitDeclaration(this);
		else return visitor.visitChildren(this);
	}
}
