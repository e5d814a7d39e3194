/*
 * Builds an analysis model from parsed sentences. The basic form of each noun becomes an entity.
 * Each verb with a linked subject becomes a method of that subject's entity, and when an object is
 * linked too, it also records an influence from subject to object through that verb. doHeuristic
 * records itself as the use case's heuristic and makes all edits between the model's
 * update-started and ready signals. A contains check before each add keeps a repeated word from
 * being added twice.
 */
package ucot.heuristic;

import java.util.Properties;
import java.util.logging.Logger;

import ucot.Messages;
import ucot.ModuleProperties;
import ucot.exceptions.BadPropertyValueException;
import ucot.model.AnalyzeModel;
import ucot.model.ModelEditor;
import ucot.parser.ParsedData;
import ucot.parser.Sentence;
import ucot.parser.Word;

/**
 * This class implements the Abbott's heuristic.
 */
public class AbbottsHeuristic extends ModuleProperties implements HeuristicInterface
{
    public static final String name = "Abbott's heuristic";
    private Logger logger = Logger.getLogger("ucot.parser");

    @Override
	public void doHeuristic( ParsedData data, AnalyzeModel analyzeModel ) throws Exception {
        // Args cannot be null
        if ( analyzeModel != null && data != null ) {
            // The signals are sent only when both arguments are non-null; with either null, the
            // method returns without touching the model or the use case.
            analyzeModel.updationStartedSignal();
            data.getUseCase().setHeuristic(this);

            ModelEditor editor = analyzeModel.getEditor();
            for ( Sentence s: data.getSentences() ) {
                logger.fine(Messages.getFormatedMessage(
                        "Heuristic.PARSING_SENTENCE_LOG_MESSAGE", s));

                for( Word word: s.getWords() ) {
                    String basicForm = word.getBasicForm();
                    String wordClass = word.getWordClass();

                    // Words with an empty basic form are skipped before any word-class check, so
                    // they never become entities or methods.
                    if( basicForm.length() == 0 )
                        continue;

                    // Wordclass is a Noun then add to model as a possible entity
                    if ( wordClass.equals("noun") ) {
                        if (!editor.containsEntity(basicForm))
                            editor.addEntity(basicForm);
                    }

                    // Process verbs
                    else if ( wordClass.equals("verb") ) {
                        // Get linked words
                        Word subject = word.getLinked("subject");
                        Word object = word.getLinked("object");

                        // Handle influence
                        if ( subject != null && object != null ) {
                            if ( !editor.containsEntity(subject.getBasicForm()) )
                                editor.addEntity(subject.getBasicForm());
                            if ( !editor.containsEntity(object.getBasicForm()) )
                                editor.addEntity(object.getBasicForm());
                            editor.addEntityInfluenceByMethod(subject.getBasicForm(),word.getBasicForm(),object.getBasicForm());
                        }

                        // Handle method call
                        if ( subject != null ) {
                            String entityName = subject.getBasicForm();
                            if ( !editor.containsEntity(entityName) )
                                editor.addEntity(entityName);
                            String methodName = word.getBasicForm();
                            if( !editor.containsMethod(entityName, methodName) )
                                editor.addMethod(entityName, methodName);
                        }
                    }
                }
            }

            analyzeModel.readySignal();
        }
    }

    @Override
	public String getName() {
        return name;
    }

    @Override
	public String toString() {
        return getName();
    }

    @Override
	public Properties loadDefaultProperties() {
        Properties result = super.loadDefaultProperties();
        // Add implementation specific properties.
        return result;
    }

    @Override
	public void applyProperties() throws BadPropertyValueException {
        // Apply implementation specific properties.
    }
}
