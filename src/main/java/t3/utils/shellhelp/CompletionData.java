package t3.utils.shellhelp;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import t3.eldanex.gui.query.operators.OperatorInfo;
import app.utils.HelpEntry;
import t3.utils.connman.version.ServerVersion;
import t3.utils.help.docs.DocSection;

/**
 * Static help entries offered as shell completions: fixed shell helper commands and
 * constructor-style functions, plus helpers that build the help documents attached to operator
 * entries.
 */
public class CompletionData {

	
	
	
	//
	// Generic/basic...
	//
	
	
	private static Document descriptionDocument(String description) {
		// Produces a document with a null link and a single DESCRIPTION element, e.g. {link: null,
		// elements: [{type: DESCRIPTION, value: description}]}.
		return buildLinkDocument(null, DocSection.DESCRIPTION, description);
	}
	
	// args: the link, followed by pairs of (DocSection, text)
	private static Document buildLinkDocument(Object ... args) {
		// args[0] must be the link (a String, or null for no link); any other type throws
		// ClassCastException here.
		String link = (String)args[0];
		List<Document> elements = new ArrayList<Document>();
		// Reads (DocSection, text) pairs after the link. An even-length args array leaves a
		// section with no text, and args[i+1] then throws ArrayIndexOutOfBoundsException, so
		// callers must always pass complete pairs.
		for (int i=1; i<args.length; i+=2) {
			// Each element is stored under the section's toString() as "type", so renaming a
			// DocSection constant changes the stored type string.
			DocSection docSection = (DocSection)args[i];
			String text = (String)args[i+1];
			elements.add(new Document()
					.append("type", docSection.toString())
					.append("value", text));
		}
		// Elements keep the order the pairs were passed in. With only a link, "elements" is an
		// empty list rather than absent.
		return new Document()
					.append("link", link)
					.append("elements", elements);
	}
	
	/**
	 * Wraps an operator's name and definition as an "operator" entry whose help is a
	 * description-only document.
	 */
	private static HelpEntry operatorHelp(OperatorInfo oi) {
		// The entry is built fresh on each call; nothing is cached here.
		return new HelpEntry(oi.getOperatorName(), 
				"operator", 
				descriptionDocument(oi.getDefinition()));
	}
	
	
	
	
	///////////////////////////////////
	
	
	public static final ImmutableList<HelpEntry> shellHelpers = ImmutableList.of(new HelpEntry("help", 
																						 "shell-helper", 
																						 ""),
																				 new HelpEntry("show ", 
																						       "shell-helper", 
																							   ""),
																				 new HelpEntry("it", 
																						       "shell-helper", 
																							   ""),
																				 new HelpEntry("exit", 
																						       "shell-helper", 
																							   ""),
																				 new HelpEntry("help admin", 
																						       "shell-helper", 
																							   ""),
																				 new HelpEntry("help connect", 
																						       "shell-helper", 
																							   ""),
																				 new HelpEntry("help keys", 
																						       "shell-helper", 
																							   ""),
																				 new HelpEntry("help misc", 
																						       "shell-helper", 
																							   ""),
																				 new HelpEntry("help mr", 
																						       "shell-helper", 
																							   ""),
																				 new HelpEntry("show databases", 
					   												                           "shell-helper", 
					   												                            ""),
																				 new HelpEntry("show dbs", 
					                       								                       "shell-helper", 
					                       								                       ""),
					                       						         new HelpEntry("show collections", 
						                       									                   "shell-helper", 
						                       									                    ""),
						                       					         new HelpEntry("show users", 
							                       									       "shell-helper", 
							                       									       "").withMinVersions(null,
							                       											             ServerVersion.of(0,3,1)),
					                       					                 new HelpEntry("show profile", 
								                       									           "shell-helper", 
								                       									           "").withMinVersions(null,
								                       											                 ServerVersion.of(0,3,1)),
								                       					 new HelpEntry("show logs", 
								                       									           "shell-helper", 
								                       									           "").withMinVersions(null,
								                       											                 ServerVersion.of(0,3,1)),
								                       					 new HelpEntry("show log", 
								                       									           "shell-helper", 
								                       									           "").withMinVersions(null,
								                       											                 ServerVersion.of(0,3,1)),
								                                         new HelpEntry("show roles", 
								                       									           "shell-helper", 
										                       									       ""),
										         new HelpEntry("use <database-name>", 
											                       						   "shell-helper", 
											                       						   ""));
	
	
	
	
	
	//////////////////////////////////
	//
	//    functions
	//
	/////////////////////////////////
	
	
	public static final ImmutableList<HelpEntry> functionHelpers = ImmutableList.of(new HelpEntry("ObjectId", 
			   																	                  "function", 
			   																	                  "ObjectId(text?)"),
					   																	   new HelpEntry("BinData", 
						   																	             "function", 
						   																	             "BinData(type, base64)"),
							   														   new HelpEntry("Date", 
								   															             "function", 
								   															             "Date(text?)"),
			   														                       new HelpEntry("DBRef", 
			   														     	                         "function", 
			   																 			             "DBRef(ref, id, db?)"),
			   														                       new HelpEntry("Code", 
	                                                                                                 "function", 
	                                                                                                 "Code(script?)"),
					                                               new HelpEntry("NumberInt", 
		                                                                                             "function", 
		                                                                                             "NumberInt(number?)"),
		                                                           new HelpEntry("NumberLong", 
		                                                                                             "function", 
		                                                                                             "NumberLong(number?)"),
					                                               new HelpEntry("NumberDecimal", 
		                                                                                             "function", 
		                                                                                             "NumberDecimal(number?)").withMinVersions(ServerVersion.of(3,4,0), null),
					                                               new HelpEntry("Timestamp", 
		                                                                                             "function", 
		                                                                                             "Timestamp(time?, offset?)"),
		                                                           new HelpEntry("MinKey", 
		                                                                                             "function", 
		                                                                                             "MinKey()"),
		                                                           new HelpEntry("MaxKey", 
		                                                                                             "function", 
		                                                                                             "MaxKey()"),
		                                                           new HelpEntry("convertShardKeyToHashed", 
		                                                                         "function", 
		                                                                         "convertShardKeyToHashed()").withMinVersions(ServerVersion.of(4,0,0),
		                                                                        		                        ServerVersion.of(1,6,1)),
		                                                           new HelpEntry[0]);


}
