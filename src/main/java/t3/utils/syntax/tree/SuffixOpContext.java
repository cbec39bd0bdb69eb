/*
 * Parse-tree node for rule index 39 that exposes seven single-token getters, for types 103 to 109,
 * and an optional SuffixArgsContext, and sends walkers and visitors to the SuffixOp callbacks.
 */
package t3.utils.syntax.tree;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class SuffixOpContext extends ParserRuleContext {
	/**
	 * Each token getter asks for index 0, so only the first token of that type is returned.
	 * Reaching a second token of the same type would need getToken with index 1.
	 */
	public TerminalNode getOpenParenToken() { return getToken(103, 0); }
	public TerminalNode getCloseParenToken() { return getToken(104, 0); }
	public TerminalNode getSeparatorToken() { return getToken(105, 0); }
	public TerminalNode getDotToken() { return getToken(106, 0); }
	public TerminalNode getLBracketToken() { return getToken(107, 0); }
	public TerminalNode getRBracketToken() { return getToken(108, 0); }
	public TerminalNode getSemicolonToken() { return getToken(109, 0); }
	/**
	 * Returns null when there is no SuffixArgsContext child.
	 */
	public SuffixArgsContext getSuffixArgs() {
		return getRuleContext(SuffixArgsContext.class,0);
	}
	public SuffixOpContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 39; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		// Listeners that are not SyntaxListener get no callback.
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).enterSuffixOp(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).exitSuffixOp(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof SyntaxVisitor ) return ((SyntaxVisitor<? extends T>)visitor).visitSuffixOp(this);
		else return visitor.visitChildren(this);
	}
}
