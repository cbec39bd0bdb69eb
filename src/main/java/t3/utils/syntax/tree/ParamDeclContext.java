package t3.utils.syntax.tree;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Rule 15, with a ParamNameContext and a TypeRefContext; either getter returns null when that
 * child is missing.
 */
public class ParamDeclContext extends ParserRuleContext {
	public ParamNameContext getParamName() {
		return getRuleContext(ParamNameContext.class,0);
	}
	public TypeRefContext getTypeRef() {
		return getRuleContext(TypeRefContext.class,0);
	}
	public ParamDeclContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 15; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).enterParamDecl(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).exitParamDecl(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// Falls back to visitChildren for visitors that are not SyntaxVisitor, so visitParamDecl
		// is never reached for them.
		if ( visitor instanceof SyntaxVisitor ) return ((SyntaxVisitor<? extends T>)visitor).visitParamDecl(this);
		else return visitor.visitChildren(this);
	}
}
