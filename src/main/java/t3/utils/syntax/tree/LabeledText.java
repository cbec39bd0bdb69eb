/*
 * Pairs a label with a rule context and the text of that rule's name node.
 */
package t3.utils.syntax.tree;

public class LabeledText {
	
	public final String text;
	public final String label;
	public final NamedRuleContext rule;
	
	public LabeledText(NamedRuleContext rule, String label) {
		this.label = label;
		this.rule = rule;
		this.text = rule.getNameNode().getText();
	}
	
}
