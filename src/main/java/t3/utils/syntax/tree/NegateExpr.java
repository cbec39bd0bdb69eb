package t3.utils.syntax.tree;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * getExpression returns only the first ExpressionContext child, or null if there is none.
 */
public class NegateExpr extends ExpressionContext {
	public TerminalNode getBangToken() { return getToken(94, 0); }
	public ExpressionContext getExpression() {
		return getRuleContext(ExpressionContext.class,0);
	}
	public NegateExpr(ExpressionContext ctx) { copyFromExpression(ctx); }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).enterNegateExpr(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).exitNegateExpr(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// visitNegateExpr runs only for SyntaxVisitor; other visitors visit children.
		if ( visitor instanceof SyntaxVisitor ) return ((SyntaxVisitor<? extends T>)visitor).visitNegateExpr(this);
		else return visitor.visitChildren(this);
	}
}
