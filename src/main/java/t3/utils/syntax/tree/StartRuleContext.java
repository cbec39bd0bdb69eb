/*
 * Parse-tree node for rule index 0 that exposes a token of type 1, a ScriptBodyContext through
 * getStatement and the end-of-input token, and sends walkers and visitors to the StartRule
 * callbacks.
 */
package t3.utils.syntax.tree;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class StartRuleContext extends ParserRuleContext {
	// -1 is the end-of-input token type
	public TerminalNode getEofToken() { return getToken(-1, 0); }
	public TerminalNode getStartToken() { return getToken(1, 0); }
	/**
	 * Returns the first ScriptBodyContext child, or null if there is none.
	 */
	public ScriptBodyContext getStatement() {
		return getRuleContext(ScriptBodyContext.class,0);
	}
	public StartRuleContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 0; }
	/**
	 * A walker calls enterRule before visiting the children and exitRule after them, so a
	 * SyntaxListener sees enterStartRule first and exitStartRule last for this subtree.
	 */
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).enterStartRule(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).exitStartRule(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof SyntaxVisitor ) return ((SyntaxVisitor<? extends T>)visitor).visitStartRule(this);
		else return visitor.visitChildren(this);
	}
}
