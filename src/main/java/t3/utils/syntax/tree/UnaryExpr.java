/*
 * Expression node built from an ExpressionContext that exposes one token of type 114 and no
 * sub-expression getters; walkers and visitors reach the UnaryExpr callbacks.
 */
package t3.utils.syntax.tree;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class UnaryExpr extends ExpressionContext {
	/**
	 * Returns null unless a token of type 114 is a direct child of this node.
	 */
	public TerminalNode getSymbolToken() { return getToken(114, 0); }
	public UnaryExpr(ExpressionContext ctx) { copyFromExpression(ctx); }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).enterUnaryExpr(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).exitUnaryExpr(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof SyntaxVisitor ) return ((SyntaxVisitor<? extends T>)visitor).visitUnaryExpr(this);
		else return visitor.visitChildren(this);
	}
}
