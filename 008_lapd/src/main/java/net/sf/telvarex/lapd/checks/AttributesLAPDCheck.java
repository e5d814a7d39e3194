package net.sf.telvarex.lapd.checks;

import com.puppycrawl.tools.checkstyle.api.Check;
import com.puppycrawl.tools.checkstyle.api.DetailAST;
import com.puppycrawl.tools.checkstyle.api.TokenTypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import net.didion.jwnl.JWNLException;
import net.didion.jwnl.data.POS;
import net.sf.telvarex.lapd.logs.LogsManager;
import net.sf.telvarex.lapd.utils.ASTUtil;
import net.sf.telvarex.lapd.utils.MyUtil;
import net.sf.telvarex.lapd.utils.Splitter;
import net.sf.telvarex.lapd.utils.WordnetDictionary;

/**
 * An TelvaRex/Checkstyle check for detecting potential problems in class
 * attributes based on LAPD rules D1,D2,E1,F1.
 * 
 */
public class AttributesLAPDCheck extends Check
{
    /**
     * Getters & Setters used to bind the properties below with the
     * appropriate gui elements.
     */
    public int getMinimumNumberOfTerms()
    {
        return minimumNumberOfTerms;
    }

    public void setMinimumNumberOfTerms(int minimumNumberOfTerms)
    {
        this.minimumNumberOfTerms = minimumNumberOfTerms;
    }

    public boolean getCheckTypeIsCollectionNameIsSingle()
    {
        return checkTypeIsCollectionNameIsSingle;
    }

    public boolean getCheckNameSuggestsBooleanButTypeIsNOT()
    {
        return checkNameSuggestsBooleanButTypeIsNOT;
    }

    public boolean getCheckTypeIsSingleNameIsPlural()
    {
        return checkTypeIsSingleNameIsPlural;
    }

    public boolean getCheckANTONYMRelations()
    {
        return checkANTONYMRelations;
    }

    // Default property values

    private int minimumNumberOfTerms = 0;

    private boolean considerBooleanTypeForSingularPluralChecks = true;

    private boolean considerNumericTypeForSingularPluralChecks = true;

    private boolean checkTypeIsCollectionNameIsSingle = true;

    private boolean checkNameSuggestsBooleanButTypeIsNOT = true;

    private boolean checkTypeIsSingleNameIsPlural = true;

    private boolean checkANTONYMRelations = true;

    public boolean getConsiderBooleanTypeForSingularPluralChecks()
    {
        return considerBooleanTypeForSingularPluralChecks;
    }

    public void setConsiderBooleanTypeForSingularPluralChecks(
        boolean considerBooleanTypeForSingularPluralChecks)
    {
        this.considerBooleanTypeForSingularPluralChecks = considerBooleanTypeForSingularPluralChecks;
    }

    public boolean getConsiderNumericTypeForSingularPluralChecks()
    {
        return considerNumericTypeForSingularPluralChecks;
    }

    public void setConsiderNumericTypeForSingularPluralChecks(
        boolean considerNumericTypeForSingularPluralChecks)
    {
        this.considerNumericTypeForSingularPluralChecks = considerNumericTypeForSingularPluralChecks;
    }

    public void setCheckTypeIsCollectionNameIsSingle(boolean check)
    {
        this.checkTypeIsCollectionNameIsSingle = check;
    }

    public void setCheckNameSuggestsBooleanButTypeIsNOT(boolean check)
    {
        this.checkNameSuggestsBooleanButTypeIsNOT = check;
    }

    public void setCheckTypeIsSingleNameIsPlural(boolean check)
    {
        this.checkTypeIsSingleNameIsPlural = check;
    }

    public void setCheckANTONYMRelations(boolean check)
    {
        this.checkANTONYMRelations = check;
    }

    
    public int[] getDefaultTokens()
    {
        // Look before a class declaration or an interface declaration
        return new int[] {TokenTypes.CLASS_DEF,
            TokenTypes.INTERFACE_DEF};
    }

    
    /**
     * Initializations.
     */
    public void init()
    {
        // Initializing the utilities
        MyUtil.getInstance();
        // Initializing Wordnet API
        WordnetDictionary.getInstance();
    }

    
    /**
     * Detects the appropriate patterns that suggest LAPD's rules violations (D1,
     * D2, E1, F1) in Class/Interface attributes.
     * 
     * @param ast
     *            The class or interface {@link DetailAST} to be analyzed.
     */
    public void visitToken(DetailAST ast)
    {
        try
        {
            // Find the Object Block
            DetailAST objBlock = ast.findFirstToken(TokenTypes.OBJBLOCK);
            // Starts at the first field and then walks every later sibling in the object block.
            // Only direct children are seen, so fields of nested types are left to their own
            // visit. If there are no fields, the loop never runs.
            DetailAST currentAST = objBlock.findFirstToken(TokenTypes.VARIABLE_DEF);

            while (currentAST != null)
            {
                // Siblings include methods, constructors and braces, so only field definitions are
                // checked.
                if (currentAST.getType() == TokenTypes.VARIABLE_DEF)
                {
                    // Check rule D1
                    DetailAST currentTypeAttributeAST = currentAST
                        .findFirstToken(TokenTypes.TYPE);
                    DetailAST currentNameAttributeAST = currentAST
                        .findFirstToken(TokenTypes.IDENT);
                    String currentTypeAttribute = 
                        ASTUtil.typeASTToString(currentTypeAttributeAST);
                    String currentNameAttribute = currentNameAttributeAST.getText();

                    // The flag is tested first, so a disabled rule never calls its detector.
                    if (checkTypeIsCollectionNameIsSingle
                        && detectTypeIsCollectionNameIsSingleAttribute(
                            currentTypeAttribute, currentNameAttribute))
                    {
                        // The message arguments are the enclosing type's name, then the field
                        // type, then the field name. Each rule's message key expects that order.
                        log(currentAST.getLineNo(), 
                            currentAST.getColumnNo(),
                            "TypeIsCollectionNameIsSingleAttribute",
                            ast.findFirstToken(TokenTypes.IDENT).getText(),
                            currentTypeAttribute,
                            currentNameAttribute);
                        LogsManager.reportWarning("D1", currentAST.getText(),
                            currentNameAttribute, currentTypeAttribute);
                    }

                    // Check rule D2
                    if (checkNameSuggestsBooleanButTypeIsNOT
                        && detectNameSuggestsBooleanButTypeIsNOTAttribute(
                            currentTypeAttribute, currentNameAttribute))
                    {
                        log(currentAST.getLineNo(), 
                            currentAST.getColumnNo(),
                            "NameSuggestsBooleanButTypeIsNOTAttribute",
                            ast.findFirstToken(TokenTypes.IDENT).getText(),
                            currentTypeAttribute,
                            currentNameAttribute);
                        LogsManager.reportWarning("D2", currentAST.getText(),
                            currentNameAttribute, currentTypeAttribute);
                    }

                    // Check rule E1
                    if (checkTypeIsSingleNameIsPlural
                        && detectTypeIsSingleNameIsPluralAttribute(
                            currentTypeAttribute, currentNameAttribute))
                    {
                        log(currentAST.getLineNo(), 
                            currentAST.getColumnNo(),
                            "TypeIsSingleNameIsPluralAttribute",
                            ast.findFirstToken(TokenTypes.IDENT).getText(),
                            currentTypeAttribute,
                            currentNameAttribute);
                        LogsManager.reportWarning("E1", currentAST.getText(),
                            currentNameAttribute, currentTypeAttribute);
                    }

                    // Check rule F1
                    if (checkANTONYMRelations)
                    {
                        List<String> antonym = detectANTONYMRelationsInAttributes(
                            currentTypeAttribute, currentNameAttribute);

                        // The detector returns either an empty list or exactly two terms, so the
                        // get(0) and get(1) calls below are in range.
                        if (antonym.size() != 0)
                        {
                            log(currentAST.getLineNo(), 
                                currentAST.getColumnNo(),
                                "ANTONYMRelationsInAttributes",
                                ast.findFirstToken(TokenTypes.IDENT).getText(),
                                currentTypeAttribute, currentNameAttribute,
                                antonym.get(0), antonym.get(1));

                            LogsManager.reportWarning("F1", currentAST.getText(),
                                currentNameAttribute, currentTypeAttribute);
                        }
                    }

                }
                currentAST = currentAST.getNextSibling();
            } // end of while
        }
        catch (Exception e)
        {
            LogsManager.writeExcptInLog(e, getFileContents());
        }
    }

    /**
     * Checks if an Attribute violates rule D1 (Singular Collection; when the
     * attribute's type suggests a Collection type but the attribute name does
     * not).
     * 
     * @param currentTypeAttribute
     *            the type.
     * @param currentNameAttribute
     *            the name.
     * @return true if detects D1 rule violation, false otherwise.
     */
    public boolean detectTypeIsCollectionNameIsSingleAttribute(
        String currentTypeAttribute, String currentNameAttribute)
    {
        // Only a collection type paired with a name that is not itself recognised as a collection
        // can violate D1.
        if (MyUtil.isCollection(currentTypeAttribute)
            && !(MyUtil.isCollection(currentNameAttribute)))
        {
            //Split the attribute name
            Vector<String> currentNameSplit = Splitter
                .splitIdentifier(currentNameAttribute);
            // An empty split has no last term to tag, so it reports nothing.
            if (currentNameSplit.size() > 0)
            {
                //Report no rule D1 violation for Mixed Occurrences
                for (String wInName : currentNameSplit)
                {
                    // One term that reads as both singular and plural suppresses D1 for the whole
                    // name.
                    if (MyUtil.singularButAlsoPlural(wInName))
                    {
                        return false;
                    }
                }
                
                //Prepare the Template and the POS (Part-Of-Speech)
                String nameTemplate = MyUtil.applySplitOnlyTemplate(currentNameSplit);
                String posLast = MyUtil.getPOS(nameTemplate, currentNameSplit.lastElement());
                
                // With the default minimum of 0, a one-term name already qualifies. The last term
                // must be tagged NN and must not end in "s", and no term may be tagged NNS.
                if ((currentNameSplit.size() > minimumNumberOfTerms)
                    && posLast != null
                    && posLast.equalsIgnoreCase("NN")
                    && !currentNameSplit.lastElement().endsWith("s") 
                    && !MyUtil.hasPOS(nameTemplate, "NNS"))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks if an Attribute violates rule D2 (Boolean Variable; when the
     * attribute's name suggests a Boolean type but the attribute's type does
     * not).
     * 
     * @param currentTypeAttribute
     *            the type.
     * @param currentNameAttribute
     *            the name.
     * @return true if detects D2 rule violation, false otherwise.
     */
    public boolean detectNameSuggestsBooleanButTypeIsNOTAttribute(
        String currentTypeAttribute, String currentNameAttribute)
        throws JWNLException
    {
        // equalsIgnoreCase also excludes the wrapper type Boolean.
        if (!currentTypeAttribute.equalsIgnoreCase("boolean"))
        {
            //Split the attribute name
            Vector<String> currentNameSplit = Splitter
                .splitIdentifier(currentNameAttribute);
            if (currentNameSplit.size() > 0)
            {
                //Prepare the Template and the POS (Part-Of-Speech)
                String template = MyUtil.applySplitOnlyTemplate(currentNameSplit);
                String firstTermPOS = MyUtil.getPOS(template,currentNameSplit.firstElement());
                                                                
                // A violation has two forms. The name ends in a VBG form whose last term is not a
                // WordNet noun, or its first term is tagged VBZ and is not a WordNet noun. An
                // example of the first is "loading", and of the second "contains". The null check
                // covers a first term with no tag.
                if ((MyUtil.endsWithVBG(template) && !(WordnetDictionary.existsWordInWordnetForPos(
                            currentNameSplit.lastElement(), POS.NOUN)))
                    || ((firstTermPOS != null) && firstTermPOS.equalsIgnoreCase("VBZ") && !(WordnetDictionary.existsWordInWordnetForPos(
                            currentNameSplit.firstElement(), POS.NOUN))))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks if an Attribute violates rule E1 (Plural Variable; when the
     * attribute's type suggests a Non-Collection/Immutable type [not
     * Boolean/Numeric, if the corresponding property=false] but the attribute's
     * name suggests a Collection type).
     * 
     * @param currentTypeAttribute
     *            the type.
     * @param currentNameAttribute
     *            the name.
     * @return true if detects E1 rule violation, false otherwise.
     */
    public boolean detectTypeIsSingleNameIsPluralAttribute(
        String currentTypeAttribute, String currentNameAttribute)
    {
        // A collection type, or a name recognised as a collection, is outside E1.
        if (!MyUtil.isCollection(currentTypeAttribute)
            && !MyUtil.isCollection(currentNameAttribute))
        {
            //Check if we should consider attribute types like "double", "float"..
            if ((!considerNumericTypeForSingularPluralChecks) && (MyUtil.isNumericType(currentTypeAttribute)))
            {
                return false;
            }
            
            //Check if we should consider attribute type "boolean".
            if (!considerBooleanTypeForSingularPluralChecks){
                //If we should disregard "boolean" then we should return false in this case.
                if (currentTypeAttribute.equalsIgnoreCase("boolean")){
                    return false;
                }
            }
            
            //Split the attribute type and name
            Vector<String> currentTypeSplit = Splitter
                .splitIdentifier(currentTypeAttribute);
            Vector<String> currentNameSplit = Splitter
                .splitIdentifier(currentNameAttribute);

            if ((currentNameSplit.size() > 0) && (currentTypeSplit.size() > 0))
            {
                // A collection keyword in any type term rules out E1.
                for (String sInType : currentTypeSplit)
                    if (MyUtil.containsCollectionKeyword(sInType, true))
                    {
                        return false;
                    }

                // Any name term treated as an aggregation suppresses E1 for the whole name.
                for (String sInName : currentNameSplit)
                    if (MyUtil.shouldBeIgnoredFromSingleNamesBecauseAggregations(
                            sInName))
                    {
                        return false;
                    }

                //Prepare the Templates
                String templateType = MyUtil.applySplitOnlyTemplate(currentTypeSplit);
                String templateName = MyUtil.applySplitOnlyTemplate(currentNameSplit);

                // Unlike D1, the term minimum is compared against the type's terms, not the
                // name's. The name must end in a plural noun and in "s", and it must not start
                // with a verb.
                if ((currentTypeSplit.size() > minimumNumberOfTerms)
                    && !MyUtil.hasPOS(templateType, "NNS")
                    && MyUtil.endsWithPluralNoun(templateName)
                    && currentNameSplit.lastElement().endsWith("s")
                    && !MyUtil.startsWithVerb(templateName))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks if an Attribute violates rule F1 (ANTONYM Relation in Attribute's
     * type and name).
     * 
     * @param currentTypeAttribute
     *            the type.
     * @param currentNameAttribute
     *            the name.
     * @return An empty list if no violation detected, or the two antonyms
     *         found (the term of the name first, the term of the type second).
     */
    public List<String> detectANTONYMRelationsInAttributes(
        String currentTypeAttribute, String currentNameAttribute)
        throws JWNLException
    {
        // Stays empty unless a pair is found, so callers can test size() alone.
        List<String> result = new ArrayList<String>();
        //Split the attribute type and name in terms
        Vector<String> currentAttrNameSplit = Splitter
            .splitIdentifier(MyUtil.removeStopWords(MyUtil.identifierToSentence(
                    currentNameAttribute), true, true, true));
        Vector<String> currentAttrTypeSplit = Splitter
            .splitIdentifier(MyUtil.removeStopWords(MyUtil.identifierToSentence(
                    currentTypeAttribute), true, true, true));
        
        //Loop all doubles in order to detect a rule F1 violation
        boolean ignore = false;
        for (String termInName : currentAttrNameSplit)
        {
            // Reassigned for every name term, so the value left over from the inner loop never
            // carries into the next name term.
            ignore = MyUtil.shouldBeIgnoredFromAntonyms(termInName);
            
            if (!ignore)
            {
                for (String termInType : currentAttrTypeSplit)
                {
                    ignore = MyUtil.shouldBeIgnoredFromAntonyms(termInType);

                    if (!ignore
                        && MyUtil.checkForANTONYMRelations(
                            WordnetDictionary.getD().lookupAllIndexWords(termInName),
                            WordnetDictionary.getD().lookupAllIndexWords(termInType),null))
                    {
                        //Ignore terms that also appear as a whole word in the other identifier
                        String nameSentence = MyUtil.identifierToSentence(currentNameAttribute);
                        String typeSentence = MyUtil.identifierToSentence(currentTypeAttribute);
                        if (MyUtil
                                .matchesWholeWordCaseInsensitive(nameSentence, termInType)
                            || MyUtil.matchesWholeWordCaseInsensitive(
                                typeSentence, termInName))
                        {
                            continue;
                        }
                        
                        // Only the first qualifying pair is returned, with the name term first and
                        // the type term second.
                        result.add(termInName);
                        result.add(termInType);
                        return result;
                    }
                }
            }
        }
        return result;
    }
    
    public void beginTree(DetailAST astRoot)
    {
        // A logging failure here is written to the LAPD log and does not abort the check of this
        // file.
        try
        {
            LogsManager.warnBeginCheck();
        }
        catch (Exception e)
        {
            LogsManager.writeExcptInLog(e, getFileContents());
        }
    }

    public void finishTree(DetailAST astRoot)
    {
        try
        {
            // Runs after every token of the file has been visited, so it sees the file once all
            // warnings for it are logged.
            LogsManager.warnEndCheck(getFileContents().getFilename(),
                getFileContents().getText().toLinesArray());
        }
        catch (Exception e)
        {
            LogsManager.writeExcptInLog(e, getFileContents());
        }
    }

}
