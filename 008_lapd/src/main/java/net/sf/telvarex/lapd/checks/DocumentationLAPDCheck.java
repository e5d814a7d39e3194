package net.sf.telvarex.lapd.checks;

import com.puppycrawl.tools.checkstyle.api.Check;
import com.puppycrawl.tools.checkstyle.api.DetailAST;
import com.puppycrawl.tools.checkstyle.api.TokenTypes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.didion.jwnl.JWNLException;
import net.sf.telvarex.lapd.logs.LogsManager;
import net.sf.telvarex.lapd.utils.ASTUtil;
import net.sf.telvarex.lapd.utils.MyUtil;
import net.sf.telvarex.lapd.utils.Splitter;
import net.sf.telvarex.lapd.utils.WordnetDictionary;

/**
 * Detects documentation smells in classes and interfaces: documented conditions
 * that are not implemented, and antonym relations between the comments and the
 * signatures of methods and attributes.
 */

public class DocumentationLAPDCheck extends Check
{

	/**
	 * All three detections run unless configuration turns them off through the setters.
	 */
	private boolean checkDocumentedConditionNotImplemented = true;
	private boolean checkANTONYMRelationInMethodsComments = true;
	private boolean checkANTONYMRelationInAttributesComments = true;

	// Setters for the check parameters. - START

	public void setCheckDocumentedConditionNotImplemented (
			boolean checkDocumentedConditionNotImplemented)
			{
		this.checkDocumentedConditionNotImplemented = checkDocumentedConditionNotImplemented;
			}

	/**
	 * The configuration property name is derived from the setter name, so renaming this setter
	 * changes the property users must set.
	 */
	public void setANTONYMRelationInMethodsComments (
			boolean checkANTONYMRelationInMethodsComments)
			{
		this.checkANTONYMRelationInMethodsComments = checkANTONYMRelationInMethodsComments;
			}public void setANTONYMRelationInAttributesComments (
					boolean checkANTONYMRelationInAttributesComments)
					{
		// The configuration property name is derived from the setter name, so renaming this setter
		// changes the property users must set.
		this.checkANTONYMRelationInAttributesComments = checkANTONYMRelationInAttributesComments;
					}

	// Setters for the check parameters. - END



					@Override
					public int [] getDefaultTokens()
					{
						// return tokens for CLASS_DEF, INTERFACE_DEF
						return new int [] { TokenTypes.CLASS_DEF, TokenTypes.INTERFACE_DEF };
					}
					
					/**
					 * Both singletons are created here, before any tree is visited.
					 */
					@Override
					public void init() {
						//Initialize MyUtils instance (All used Statically)
						MyUtil.getInstance();
						// Initialize the WordNet dictionary
						WordnetDictionary.getInstance();
						 
					}


					@Override
					public void visitToken(DetailAST ast)
					{
						// An exception from any member aborts the remaining members of this type.
						// It is written to the LAPD log and not rethrown.
						try { 
							// the detector visits all methods and tries to detect
							// 1. Incompleteness in Documented Conditions
							// 2. ANTONYM Relations between words in the methods Comments

							// then the detector visits all attributes and tries to detect
							// 1. ANTONYM Relations between words in the attributes Comments

							DetailAST objBlock = ast.findFirstToken(TokenTypes.OBJBLOCK);

							// Only direct members of the class body are visited. Constructors,
							// initializers and nested types are neither METHOD_DEF nor
							// VARIABLE_DEF, so they are skipped here.
							for(DetailAST currentAST= objBlock.getFirstChild(); currentAST != null; currentAST = currentAST.getNextSibling() ) {

								if (currentAST.getType() == TokenTypes.METHOD_DEF) {

									// we get the method signature and javadoc
									// loading the signature of the method
									Vector<String> currentCommentsMeth = ASTUtil.getSurroundingComment(currentAST, getFileContents());
									DetailAST currentTypeMethAST = currentAST.findFirstToken(TokenTypes.TYPE);
									DetailAST currentNameMethAST = currentAST.findFirstToken(TokenTypes.IDENT);

									// converting the Return Type AST node into String
									String currentReturnTypeMeth = ASTUtil.typeASTToString(currentTypeMethAST);

									// converting the Name Method AST node into String
									// name is an one instance of IDENT type
									String currentNameMeth = currentNameMethAST.getText();


									// Getting the existing parameters in the declaration of the method
									DetailAST currentMethParamsAST = currentAST.findFirstToken(TokenTypes.PARAMETERS);
									// For an empty parameter list this is null, and the loop below
									// does nothing.
									currentMethParamsAST = currentMethParamsAST.getFirstChild();

									// Entries come in pairs of name then type. They feed both the
									// warning message and the parameter removal in the antonym
									// check.
									List<String> currentMethParams = new ArrayList<String>();

									// we will construct the parameters as
									// follow :
									// always couples (param name/param type)
									// every even (0,2,4,6...) is the name, every odd (1,3,5,7...) is the type
									while (currentMethParamsAST != null) {

										// Separators between parameters are skipped. Only
										// PARAMETER_DEF nodes add entries.
										if (currentMethParamsAST.getType() == TokenTypes.PARAMETER_DEF) {
											// save name of this parameter
											currentMethParams.add(currentMethParamsAST.findFirstToken(TokenTypes.IDENT).getText());
											// save type of this paramter
											currentMethParams.add(ASTUtil.typeASTToString(currentMethParamsAST.findFirstToken(TokenTypes.TYPE)));
										}

										currentMethParamsAST = currentMethParamsAST.getNextSibling();
									}

									// methods without a body (abstract and interface methods)
									// are skipped by detectDocumentedConditionNotImplemented

									if (checkDocumentedConditionNotImplemented) {
										String result = detectDocumentedConditionNotImplemented(currentAST, currentNameMeth, currentReturnTypeMeth, currentCommentsMeth);
										if (result != null)
										{
											// Message arguments are: type name, return type,
											// method name, parameters, and the "if" phrase.
											log(
													currentAST.getLineNo(), currentAST.getColumnNo(),
													"DocumentedConditionNotImplemented",
													// all needed information about the Buggly Method
													new Object[] {ast.findFirstToken(TokenTypes.IDENT).getText(),
															currentReturnTypeMeth, currentNameMeth, ASTUtil.paramsToString(currentMethParams) ,result}
													);
											// record the warning in the LAPD logs
											LogsManager.reportWarning(
													"B1",
													currentAST.getText(),
													currentNameMeth, currentReturnTypeMeth
													);

										}
									}

									if (checkANTONYMRelationInMethodsComments) {
										// The list is empty or holds exactly two words: the
										// comment word, then the signature word.
										List<String> antonym = detectANTONYMRelationInMethodsComments(currentNameMeth, currentReturnTypeMeth, currentMethParams, currentCommentsMeth);
										if (antonym.size() != 0) {
											// we obtain a processed ArrayList with format as follow:
											// 1. The Word indicated as ANTONYM in the comment of the method.
											// 2. The ANTONYM Word in the header of the method (return type, method name).
											log(
													currentAST.getLineNo(), currentAST.getColumnNo(),
													"ANTONYMRelationInMethodsComments",
													// all needed information about the Buggly Method + the two antonym words
													new Object[] {ast.findFirstToken(TokenTypes.IDENT).getText(),
															currentReturnTypeMeth, currentNameMeth, ASTUtil.paramsToString(currentMethParams),
															antonym.get(0), antonym.get(1)}
													);


											// record the warning in the LAPD logs
											LogsManager.reportWarning(
													"C2",
													currentAST.getText(),
													currentNameMeth, currentReturnTypeMeth
													);

										}
									}
								}

								else if (currentAST.getType() == TokenTypes.VARIABLE_DEF) {

									// we get the attribute signature and javadoc
									Vector<String> currentCommentsAttribute = ASTUtil.getSurroundingComment(currentAST, getFileContents());
									DetailAST currentTypeAttrAST = currentAST.findFirstToken(TokenTypes.TYPE);
									DetailAST currentNameAttrAST = currentAST.findFirstToken(TokenTypes.IDENT);

									String currentTypeAttr = ASTUtil.typeASTToString(currentTypeAttrAST);
									String currentNameAttr = currentNameAttrAST.getText();

									if (checkANTONYMRelationInAttributesComments) {
										// The list is empty or holds exactly two words in the
										// reverse order from methods: the signature word, then the
										// comment word.
										List<String> antonym = detectANTONYMRelationInAttributesComments(currentNameAttr, currentTypeAttr, currentCommentsAttribute);

										if (antonym.size() != 0) {
											// we obtain a processed ArrayList with format as follow:
											// 1. The ANTONYM Word in the header of the Attribute (data type, attribute name).
											// 2. The Word indicated as ANTONYM in the comment of the attribute.
											log(
													currentAST.getLineNo(), currentAST.getColumnNo(),
													"ANTONYMRelationInAttributesComments",
													// all needed information about the Buggly Attribute
													new Object[] {ast.findFirstToken(TokenTypes.IDENT).getText(),
															currentTypeAttr, currentNameAttr, antonym.get(0), antonym.get(1)}
													);

											// record the warning in the LAPD logs
											LogsManager.reportWarning(
													"F2",
													currentAST.getText(),
													currentNameAttr, currentTypeAttr
													);

										}
									}

								}
							}
						} catch (Exception e) {
							LogsManager.writeExcptInLog(e,getFileContents());
						}

					}

					/**
					 * Returns null when nothing is to be reported. Otherwise it returns the "if"
					 * phrase of the first Javadoc item whose condition has no matching code in the
					 * method.
					 */
					public String detectDocumentedConditionNotImplemented(DetailAST currentMeth, String currentMethName, String currentReturnTypeMeth, Vector<String> currentMethComments){

						// methods without a body are not checked
						if (currentMeth.findFirstToken(TokenTypes.SLIST) == null)
							return null;

						// This holds the words of the current Javadoc item. The result phrase is
						// built from it.
						Vector<String> currentCommentSplit = null;

						for(String currentComment : currentMethComments){

							// split using the Javadoc delimiter ("@")
							String [] SplitOnAtSign= currentComment.split("@");
							for (String javadocItemLine : SplitOnAtSign) {

								// mask "if you" and "ed if" so that they are not taken as conditions
								javadocItemLine = javadocItemLine.replaceAll("if you", " *** ");
								javadocItemLine = javadocItemLine.replaceAll("ed if", " *** ");

								// parameter descriptions are skipped
								if (javadocItemLine.startsWith("param "))
									continue;

								currentCommentSplit = Splitter.splitIdentifier(javadocItemLine);
								currentCommentSplit.trimToSize();

								// a comment mentioning a "default" case is not reported
								if (MyUtil.getIndex(currentCommentSplit, "default", false) != -1)
									return null;

								// here we look for the keyword "if" in the comment
								int index = MyUtil.getIndex(currentCommentSplit, "if", false);
								// Only the first "if" of each Javadoc item is examined.
								if (index != -1) {

									// a non-void method returning one of the class attributes is not reported
									boolean returnsAttribute = false;
									
									// The return type is compared as text, so only methods whose
									// type string is exactly "void" skip the attribute test.
									if (!currentReturnTypeMeth.equals("void")){
										// find the return statements of the method
										// (the first child of the first child has its text as returned identifier)
										ArrayList<DetailAST> returnsAST = ASTUtil.findLiteralInAST(currentMeth,TokenTypes.LITERAL_RETURN);
										
										// first attribute of the enclosing class body
										DetailAST siblingAST = currentMeth.getParent().findFirstToken(TokenTypes.VARIABLE_DEF);
										DetailAST siblingIndexAST = null;
										
										// we go through each return instruction
										if (siblingAST != null && returnsAST != null)
											for (DetailAST returnAST : returnsAST) {
											// Only a plain identifier in the return expression can
											// equal an attribute name. The comparison ignores
											// case.
											// a bare "return;" (in a nested class) returns nothing
											if (returnAST.getFirstChild().getFirstChild() == null)
												continue;
											String returnName = returnAST.getFirstChild().getFirstChild().getText();
	
											// look for an attribute with the same name as the
											// returned identifier
											siblingIndexAST = siblingAST;
	
											// walk through the following members of the class
											while (siblingIndexAST != null) {
	
												if (siblingIndexAST.getType() == TokenTypes.VARIABLE_DEF) {
													String attributeName = siblingIndexAST.findFirstToken(TokenTypes.IDENT).getText();
													if (attributeName.equalsIgnoreCase(returnName))
														returnsAttribute = true;
												}
	
												// go to the next member
												siblingIndexAST = siblingIndexAST.getNextSibling();
	
											}											
										}										
									}


									// the condition is considered implemented if the method returns an attribute,
									// or contains an if statement, a switch statement or a method call
									if (returnsAttribute 
											|| ASTUtil.checkLiteralExistanceInAST(currentMeth, TokenTypes.LITERAL_IF)
											|| ASTUtil.checkLiteralExistanceInAST(currentMeth, TokenTypes.LITERAL_SWITCH)
											|| ASTUtil.checkLiteralExistanceInAST(currentMeth, TokenTypes.METHOD_CALL))
										continue;
									
									//the body of the method
									DetailAST body = currentMeth.getLastChild();
									
									// the body must contain no comparison, logical, shift, ternary or instanceof operator
									if (
									!ASTUtil.checkLiteralExistanceInAST(body, TokenTypes.EQUAL)
									&& !ASTUtil.checkLiteralExistanceInAST(body, TokenTypes.GT)
									&& !ASTUtil.checkLiteralExistanceInAST(body, TokenTypes.LT)
									&& !ASTUtil.checkLiteralExistanceInAST(body, TokenTypes.GE)
									&& !ASTUtil.checkLiteralExistanceInAST(body, TokenTypes.LE)
									&& !ASTUtil.checkLiteralExistanceInAST(body, TokenTypes.SR)
									&& !ASTUtil.checkLiteralExistanceInAST(body, TokenTypes.BSR)
									&& !ASTUtil.checkLiteralExistanceInAST(body, TokenTypes.SL)
									&& !ASTUtil.checkLiteralExistanceInAST(body, TokenTypes.NOT_EQUAL)
									&& !ASTUtil.checkLiteralExistanceInAST(body, TokenTypes.QUESTION)
									&& !ASTUtil.checkLiteralExistanceInAST(body, TokenTypes.BOR)
									&& !ASTUtil.checkLiteralExistanceInAST(body, TokenTypes.LOR)
									&& !ASTUtil.checkLiteralExistanceInAST(body, TokenTypes.BAND)
									&& !ASTUtil.checkLiteralExistanceInAST(body, TokenTypes.LAND)
									&& !ASTUtil.checkLiteralExistanceInAST(body, TokenTypes.LITERAL_INSTANCEOF)) {									

										// return the word "if" followed by up to two words
										String result = currentCommentSplit.get(index);
										// Word list example: "if","x","y","z" gives "if x y". Near
										// the end of the item, fewer words follow "if".
										for (int nbMot = 0; nbMot < 2 && index + 1 < currentCommentSplit.size(); nbMot++)
											result += " "+currentCommentSplit.get(++index);

										return result;
									}
								}
							}
						}
						return null;
					}

					public List<String> detectANTONYMRelationInMethodsComments(String currentMethName, String currentMethReturnType, List<String> currentMethParams, Vector<String> currentMethComments) throws JWNLException{

						// 1. The result holds the antonym in the comment followed by the antonym in the signature.
						List<String> result = new ArrayList<String>();

						// 2. Concatenate the method comments in one string
						String allCommentsInOne = "";

						// Each comment is prefixed with a newline, so separate comments never join
						// into one word.
						for (String currentMethComment : currentMethComments)
							allCommentsInOne += '\n'+currentMethComment;

						// 3. Delete from the method comments the occurrences of the documented params,
						// so that words naming a parameter are not matched as antonyms

						/* Here is the Regex analysis to get the pattern, required for the replacement
						 * \ba|b|c\b
						 * \b	#Assert position at a word boundary
						 * (	#Match the regular expression below and capture its match into backreference group number 1
						 *       a|b|c	#Match either the regular expression below (attempting the next alternative only if this one fails)
						 * 	a	#Match the character “a” literally
						 * 	|	#Or match regular expression number 2 below (attempting to the next alternative only if this one fails)
						 * 		b	#Match the character “b” literally
						 * 	|	#Or match regular expression number 3 below (attempting to the next alternative only if this one fails)
						 * 		c	#Match the character “c” literally
						 * )
						 * \b	#Assert position at a word boundary
						 * */

						String matchDocumentedParams = "\\b(";
						// Duplicates are removed before the alternation is built.
						Set<String> currentMethParamsUniq = new HashSet<String>();

						currentMethParamsUniq.addAll(currentMethParams);

						for(String currentMethParam : currentMethParamsUniq) 
							// ascertain that we eliminate all non alphabetic character
							matchDocumentedParams += Splitter.deleteSpecialCharsAndDigits(currentMethParam) + "|";

						// remove the last |
						if (!currentMethParams.isEmpty()){
							// The set holds both parameter names and types. For example, count and
							// int give "\\b(count|int)\\b", with the order taken from the HashSet.
							matchDocumentedParams = matchDocumentedParams.substring(0, matchDocumentedParams.length()-1) + ")\\b";

							Matcher matcher = Pattern.compile(matchDocumentedParams, Pattern.CASE_INSENSITIVE).matcher(allCommentsInOne);
							// replace every occurrence of the param, with a space
							allCommentsInOne = matcher.replaceAll(" ");						
						}

						// 4. Split to get the unique set of words, in the method comments
						Set<String> currentMethCommentsSplit = new HashSet<String>();
						// The comment words are kept in a set, so iteration order is unspecified.
						// When several antonym pairs exist, which one is reported is not fixed.
						currentMethCommentsSplit.addAll(Splitter.splitIdentifier(MyUtil.removeStopWords(MyUtil.identifierToSentence(allCommentsInOne), true, true, true)));	


						// 5. Split to get the unique set of words in the method signature (method name and return type)
						Vector<String> currentMethNameSplit = Splitter.splitIdentifier(MyUtil.removeStopWords(MyUtil.identifierToSentence(currentMethName), true, true, true));									
						Vector<String> currentMethReturnTypeSplit = Splitter.splitIdentifier(MyUtil.removeStopWords(MyUtil.identifierToSentence(currentMethReturnType), true, true, true));

						// concatenate the signature sets into a single one and exclude duplicates
						Set<String> methodSignatureSplit = new HashSet<String>();
						methodSignatureSplit.addAll(currentMethReturnTypeSplit);
						methodSignatureSplit.addAll(currentMethNameSplit);

						String commentSentence;
						boolean ignore = false;

						// now compare every word of the comment with every word of the signature

						for (String termInComment : currentMethCommentsSplit) {

							// Words the helper marks as ignorable are never compared. The same
							// rule is applied to signature words below.
							ignore = MyUtil.shouldBeIgnoredFromAntonyms(termInComment);
							if (!ignore)
								for (String termInSignature : methodSignatureSplit){
									ignore = MyUtil.shouldBeIgnoredFromAntonyms(termInSignature);
									
									if (!ignore){
										// check the WordNet antonym relation between both terms
										if (MyUtil.checkForANTONYMRelations
												(WordnetDictionary.getD().lookupAllIndexWords(termInComment),
														WordnetDictionary.getD().lookupAllIndexWords(termInSignature),
														null)
												) {

											// need to check whether the term in the comment is negated
											commentSentence = MyUtil.identifierToSentence(allCommentsInOne);

											// the search goes on if the signature term also appears in the comment
											if (!MyUtil.matchesWholeWordCaseInsensitive(commentSentence, termInSignature)) {
												// report unless the comment term is negated
												if (!MyUtil.matchesWholeWordCaseInsensitive(commentSentence, "not "+termInComment)
														&& !MyUtil.matchesWholeWordCaseInsensitive(commentSentence, "dont "+termInComment)
														&& !MyUtil.matchesWholeWordCaseInsensitive(commentSentence, "don't "+termInComment)
														&& !MyUtil.matchesWholeWordCaseInsensitive(commentSentence, "no "+termInComment)){

													// This goes to standard output, in addition to the
													// logged warning.
													System.out.println("\tANTONYMS: " + termInSignature + " vs "+termInComment);

													// now we should put the pair in a pair..
													result.add(termInComment);
													// The comment word is added first. The message
													// arguments for the method warning rely on this
													// order.
													result.add(termInSignature);
												}
												// Any antonym pair whose signature word does not
												// occur in the comment ends the search here. If the
												// comment word is negated ("not", "dont", "don't",
												// "no"), the list comes back empty and later pairs
												// are never tried.
												return result;
											}
										}
									}
								}
						}
						return result;
					}

					/**
					 * This is the same comparison as for methods, without removing parameter names
					 * from the comment.
					 */
					public List<String> detectANTONYMRelationInAttributesComments(String currentAttrName, String currentAttrType, Vector<String> currentAttrComments) throws JWNLException{

						// The result holds the antonym in the signature followed by the antonym in the comment.
						List<String> result = new ArrayList<String>();								

						/*
						 * The methodology. 
						 * 1. Tokenize the attribute comments, removing stop words, in a set
						 * of words named currentAttrCommentsSplit. 
						 * 2. Apply splitIdentifier() over the attribute signature to tokenize
						 * attribute data type and name in a set called attrSignatureSplit
						 * 
						 */

						Set<String> currentAttrCommentsSplit = new HashSet<String>();
						String allCommentsInOne = "";
						for (String currentAttrComment : currentAttrComments) {
							allCommentsInOne += '\n'+currentAttrComment;
						}
						currentAttrCommentsSplit.addAll(Splitter.splitIdentifier(MyUtil.removeStopWords(MyUtil.identifierToSentence(allCommentsInOne), true, true, true)));

						Vector<String> currentAttrNameSplit = Splitter.splitIdentifier(MyUtil.removeStopWords(MyUtil.identifierToSentence(currentAttrName), true, true, true));									
						Vector<String> currentAttrTypeSplit = Splitter.splitIdentifier(MyUtil.removeStopWords(MyUtil.identifierToSentence(currentAttrType), true, true, true));

						// now we try ideally to concatenate all sets into a single one and exclude duplicates
						Set<String> attrSignatureSplit = new HashSet<String>();

						attrSignatureSplit.addAll(currentAttrTypeSplit);
						attrSignatureSplit.addAll(currentAttrNameSplit);

						String commentSentence;
						boolean ignore = false;

						// now compare every word of the comment with every word of the signature

						for (String termInComment : currentAttrCommentsSplit) {

							ignore = MyUtil.shouldBeIgnoredFromAntonyms(termInComment);
							if (!ignore)
								for (String termInSignature : attrSignatureSplit){
									ignore = MyUtil.shouldBeIgnoredFromAntonyms(termInSignature);

									if (!ignore){

										// check the WordNet antonym relation between both terms
										if (MyUtil.checkForANTONYMRelations
												(WordnetDictionary.getD().lookupAllIndexWords(termInComment),
														WordnetDictionary.getD().lookupAllIndexWords(termInSignature),
														null)) {

											// need to check whether the term in the comment is negated
											commentSentence = MyUtil.identifierToSentence(allCommentsInOne);

											// the search goes on if the signature term also appears in the comment
											if (!MyUtil.matchesWholeWordCaseInsensitive(commentSentence, termInSignature)) {
												// report unless the comment term is negated
												if (!MyUtil.matchesWholeWordCaseInsensitive(commentSentence, "not "+termInComment)
														&& !MyUtil.matchesWholeWordCaseInsensitive(commentSentence, "dont "+termInComment)
														&& !MyUtil.matchesWholeWordCaseInsensitive(commentSentence, "don't "+termInComment)
														&& !MyUtil.matchesWholeWordCaseInsensitive(commentSentence, "no "+termInComment)) {

													// now we should put the pair in a pair..
													result.add(termInSignature);
													// The signature word is added first. The message
													// arguments for the attribute warning rely on this
													// order.
													result.add(termInComment);
												}
												// Any antonym pair whose signature word does not
												// occur in the comment ends the search here, even
												// when the result is empty because the comment word
												// was negated.
												return result;
											}
										}
									}
								}
						}

						return result;
					}

					/**
					 * The LAPD log is opened per file. A failure is logged and does not stop the
					 * check.
					 */
					public void beginTree(DetailAST astRoot) {
						try {
							LogsManager.warnBeginCheck();
						} catch (Exception e) {

							LogsManager.writeExcptInLog(e,getFileContents());
						}
					}

					/**
					 * Closing the per-file log needs the file name and its lines. A failure is
					 * logged and not rethrown.
					 */
					public void finishTree(DetailAST astRoot) {
						// now that the traversal is done
						try {
							LogsManager.warnEndCheck(getFileContents().getFilename(), getFileContents().getText().toLinesArray());

						} catch (Exception e) {
							LogsManager.writeExcptInLog(e,getFileContents());
						}

					}

				}
