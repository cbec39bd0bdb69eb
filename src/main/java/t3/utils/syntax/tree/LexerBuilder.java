/*
 * Creates a ScriptLexer and lets callers chain debug, profile and error-listener settings before
 * taking the lexer from getLexer.
 */
package t3.utils.syntax.tree;

import org.antlr.v4.runtime.ANTLRErrorListener;
import org.antlr.v4.runtime.ANTLRInputStream;

public final class LexerBuilder {
	private ScriptLexer lexer;
	
	public LexerBuilder(String input) {
		this(new ANTLRInputStream(input));
	}
	
	public LexerBuilder(ANTLRInputStream input) {
		lexer = new ScriptLexer(input);
		// With the default listeners removed, no errors are reported unless withErrorListener
		// installs a listener.
		lexer.removeErrorListeners();
	}

	public LexerBuilder setDebug(boolean value) {
		lexer.setDebugEnabled(value);
		return this;
	}

	public LexerBuilder setProfile(boolean value) {
		lexer.setProfileEnabled(value);
		return this;
	}
	
	public LexerBuilder withErrorListener(ANTLRErrorListener listener) {
		// Existing listeners are cleared first, so only the last listener given stays installed.
		lexer.removeErrorListeners();
		lexer.addErrorListener(listener);
		return this;
	}
	
	public ScriptLexer getLexer() {
		return lexer;
	}
	
}
