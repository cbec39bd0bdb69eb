/*
 * Expression node built from an ExpressionContext around a PrimaryContext child, which sends
 * walkers and visitors to the WrappedExpr callbacks of SyntaxListener and SyntaxVisitor.
 */
package t3.utils.syntax.tree;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class WrappedExpr extends ExpressionContext {
	/**
	 * Returns the first PrimaryContext child, or null if the node has none; children of other
	 * types are skipped.
	 */
	public PrimaryContext getInner() {
		return getRuleContext(PrimaryContext.class,0);
	}
	public WrappedExpr(ExpressionContext ctx) { copyFromExpression(ctx); }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).enterWrappedExpr(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).exitWrappedExpr(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof SyntaxVisitor ) return ((SyntaxVisitor<? extends T>)visitor).visitWrappedExpr(this);
		else return visitor.visitChildren(this);
	}
}
