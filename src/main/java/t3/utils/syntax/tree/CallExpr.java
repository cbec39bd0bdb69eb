/*
 * Expression node built from an ExpressionContext that holds a callee expression, a token of type
 * 77 and a CallArgsContext, and sends walkers and visitors to the CallExpr callbacks.
 */
package t3.utils.syntax.tree;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class CallExpr extends ExpressionContext {
	public TerminalNode getLParenToken() { return getToken(77, 0); }
	/**
	 * Returns only the first ExpressionContext child. Expressions nested inside CallArgsContext
	 * are not direct children, so they are never returned here.
	 */
	public ExpressionContext getCallee() {
		return getRuleContext(ExpressionContext.class,0);
	}
	public CallArgsContext getCallArgs() {
		return getRuleContext(CallArgsContext.class,0);
	}
	public CallExpr(ExpressionContext ctx) { copyFromExpression(ctx); }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).enterCallExpr(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).exitCallExpr(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof SyntaxVisitor ) return ((SyntaxVisitor<? extends T>)visitor).visitCallExpr(this);
		else return visitor.visitChildren(this);
	}
}
