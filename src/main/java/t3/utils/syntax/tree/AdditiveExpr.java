/*
 * Parse-tree node for one labeled form of an expression, built from an ExpressionContext, that
 * exposes its sub-expressions and a token of type 28 and routes tree walkers and visitors to the
 * AdditiveExpr callbacks.
 */
package t3.utils.syntax.tree;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AdditiveExpr extends ExpressionContext {
	/**
	 * Returns every ExpressionContext child in source order, or an empty list when there are none.
	 */
	public List<ExpressionContext> getOperands() {
		return getRuleContexts(ExpressionContext.class);
	}
	public ExpressionContext getOperand(int i) {
		return getRuleContext(ExpressionContext.class,i);
	}
	/**
	 * Returns null when no token of type 28 is a direct child.
	 */
	public TerminalNode getPlusToken() { return getToken(28, 0); }
	public AdditiveExpr(ExpressionContext ctx) { copyFromExpression(ctx); }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).enterAdditiveExpr(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).exitAdditiveExpr(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// A visitor that is not a SyntaxVisitor just visits the children.
		if ( visitor instanceof SyntaxVisitor ) return ((SyntaxVisitor<? extends T>)visitor).visitAdditiveExpr(this);
		else return visitor.visitChildren(this);
	}
}
