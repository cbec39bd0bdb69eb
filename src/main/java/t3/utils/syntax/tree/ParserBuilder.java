/*
 * Builds an ArrayMapping parser over a CommonTokenStream fed by a ScriptLexer, and removes the
 * parser's default error listeners.
 */
package t3.utils.syntax.tree;

import org.antlr.v4.runtime.ANTLRErrorListener;
import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;

public final class ParserBuilder {
	private ArrayMapping parser;
	
	public ParserBuilder(String input) {
		this(new ANTLRInputStream(input));
	}
	
	public ParserBuilder(ANTLRInputStream input) {
		ScriptLexer lexer = new ScriptLexer(input);
		lexer.removeErrorListeners();
		parser = new ArrayMapping(new CommonTokenStream(lexer));
		parser.removeErrorListeners();
	}
	
	/**
	 * A lexer passed in keeps whatever error listeners it already has; only the parser's listeners
	 * are cleared.
	 */
	public ParserBuilder(ScriptLexer lexer) {
		parser = new ArrayMapping(new CommonTokenStream(lexer));
		parser.removeErrorListeners();
	}
	
	/**
	 * This affects only the parser, not the lexer that feeds it.
	 */
	public ParserBuilder withErrorListener(ANTLRErrorListener listener) {
		parser.removeErrorListeners();
		parser.addErrorListener(listener);
		return this;
	}

	public ArrayMapping getParser() {
		return parser;
	}
}
