/*
 * Expression node with ExpressionContext operands and one of three operator tokens, of types 32,
 * 31 and 33, which sends walkers and visitors to the ComparisonExpr callbacks.
 */
package t3.utils.syntax.tree;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ComparisonExpr extends ExpressionContext {
	public List<ExpressionContext> getOperands() {
		return getRuleContexts(ExpressionContext.class);
	}
	/**
	 * The index counts only ExpressionContext children, so getOperand(0) is the first operand in
	 * source order, getOperand(1) is the second, and an out-of-range index gives null.
	 */
	public ExpressionContext getOperand(int i) {
		return getRuleContext(ExpressionContext.class,i);
	}
	/**
	 * Each operator getter returns null unless its token is a direct child, so the non-null getter
	 * identifies the operator.
	 */
	public TerminalNode getLtOpToken() { return getToken(32, 0); }
	public TerminalNode getEqOpToken() { return getToken(31, 0); }
	public TerminalNode getGtOpToken() { return getToken(33, 0); }
	public ComparisonExpr(ExpressionContext ctx) { copyFromExpression(ctx); }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).enterComparisonExpr(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).exitComparisonExpr(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof SyntaxVisitor ) return ((SyntaxVisitor<? extends T>)visitor).visitComparisonExpr(this);
		else return visitor.visitChildren(this);
	}
}
