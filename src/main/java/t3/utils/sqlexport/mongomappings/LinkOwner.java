package t3.utils.sqlexport.mongomappings;

/**
 * Узел, принимающий связь EmbedLink.
 */
public interface LinkOwner {
	
	/**
	 * Устанавливает связь
	 * @param embedLink связь
	 */
	void applyLink(EmbedLink embedLink);

}
