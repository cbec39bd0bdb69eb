/*
 * One labeled form of a statement, built by copyFromStatement from a StatementContext, that
 * exposes optional tokens of types 86, 7 and 8 along with a BodyContext and a ValueContext child.
 */
package t3.utils.syntax.tree;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class BlockStatement extends StatementContext {
	/**
	 * Each token getter returns null when that token is not a direct child, so callers can test
	 * the getters to see which tokens are present.
	 */
	public TerminalNode getIfToken() { return getToken(86, 0); }
	public TerminalNode getElseToken() { return getToken(7, 0); }
	public BodyContext getBody() {
		return getRuleContext(BodyContext.class,0);
	}
	public TerminalNode getEndToken() { return getToken(8, 0); }
	/**
	 * Returns the first ValueContext child, or null if there is none.
	 */
	public ValueContext getCondition() {
		return getRuleContext(ValueContext.class,0);
	}
	public BlockStatement(StatementContext ctx) { copyFromStatement(ctx); }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).enterBlockStatement(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).exitBlockStatement(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof SyntaxVisitor ) return ((SyntaxVisitor<? extends T>)visitor).visitBlockStatement(this);
		else return visitor.visitChildren(this);
	}
}
