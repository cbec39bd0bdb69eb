/*
 * Parse-tree node for rule index 82 with a token of type 12 and a possible end-of-input token,
 * which sends walkers and visitors to the TypeRef callbacks of SyntaxListener and SyntaxVisitor.
 */
package t3.utils.syntax.tree;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class TypeRefContext extends ParserRuleContext {
	/**
	 * Returns null when no token of type 12 is a direct child.
	 */
	public TerminalNode getTypeNameToken() { return getToken(12, 0); }
	// -1 is the end-of-input token type
	public TerminalNode getEofToken() { return getToken(-1, 0); }
	public TypeRefContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 82; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).enterTypeRef(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof SyntaxListener ) ((SyntaxListener)listener).exitTypeRef(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// Other visitor types fall through to visitChildren on this node.
		if ( visitor instanceof SyntaxVisitor ) return ((SyntaxVisitor<? extends T>)visitor).visitTypeRef(this);
		else return visitor.visitChildren(this);
	}
}
