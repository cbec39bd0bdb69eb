package t3.utils.syntax.tree;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Expression alternative whose operands are ExpressionContext children and whose operator is one
 * of four tokens.
 */
public class MultiplicativeExpr extends ExpressionContext {
	/**
	 * Operands come back in source order, so index 0 is the left operand.
	 */
	public List<ExpressionContext> getOperands() {
		return getRuleContexts(ExpressionContext.class);
	}
	public ExpressionContext getOperand(int i) {
		return getRuleContext(ExpressionContext.class,i);
	}
	/**
	 * Each operator getter returns null when its token is not a direct child.
	 */
	public TerminalNode getStarToken() { return getToken(38, 0); }
	public TerminalNode getSlashToken() { return getToken(39, 0); }
	public TerminalNode getPercentToken() { return getToken(40, 0); }
	public TerminalNode getCaretToken() { return getToken(41, 0); }
	public MultiplicativeExpr(ExpressionContext ctx) { copyFromExpression(ctx); }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).enterMultiplicativeExpr(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).exitMultiplicativeExpr(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof SyntaxVisitor ) return ((SyntaxVisitor<? extends T>)visitor).visitMultiplicativeExpr(this);
		else return visitor.visitChildren(this);
	}
}
