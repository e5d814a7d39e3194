/*
 * Command-line tester for semantic role labeling. It fills its static model paths from switches
 * and loads an identification and a classification FlatModel. It wraps them in one
 * IdentifierAndLabeler, then calls test on every remaining argument in turn.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.cs.ra.arguments.Argument;
import edu.stanford.cs.ra.arguments.ArgumentPopulatorResult;
import edu.stanford.cs.ra.arguments.Arguments;
import edu.stanford.nlp.propbank.AnnotationUtils;

import java.io.File;

/**
 * Tests trained SRL models on annotation files. <br/> Usage is:
 * <br/><code>java edu.stanford.nlp.propbank.srl.TestModel [OPTIONS] &lt;input files&gt;</code><br/>
 * See the command line options in the source code.
 *
 */
public class TestModel {

    @Argument.Switch("-id")
    @Argument.Default("/u/nlp/data/srl/trainedModels/englishPCFG/id/train.ann")
    @Argument("location of the identification model")
    public static String ID_MODEL_PATH;

    @Argument.Switch("-cls")
    @Argument.Default("/u/nlp/data/srl/trainedModels/englishPCFG/cls/train.ann")
    @Argument("location of the classification model")
    public static String CLS_MODEL_PATH;


    @Argument.Switch("-jic")
    @Argument.Default("/u/nlp/data/srl/trainedModels/englishPCFG/jic/jicdata")
    @Argument("location of the joint identification-classification model")
    public static String JOINT_MODEL_PATH;

    public static void main(String[] args) throws Exception {
        ArgumentPopulatorResult result =
                Arguments.parse(args, TestModel.class);
        // Whatever the parser did not consume as a switch is treated as the list of test files.
        args = result.getUnusedCommandLineArguments();
        // These AnnotationUtils settings are static and are set before any model is constructed.
        AnnotationUtils.CORE_ONLY = false;
        AnnotationUtils.ARGM_PLUS = true;
        FlatModel idModel = new FlatModel(ID_MODEL_PATH);
        FlatModel clsModel = new FlatModel(CLS_MODEL_PATH);
        IdentifierAndLabeler model;
        // The joint labeler is used whenever -jic gives a non-empty path. Since the default path
        // is non-empty, the flat exact labeler is reached only when -jic is given an empty value.
        if (JOINT_MODEL_PATH != null && JOINT_MODEL_PATH.length() > 0) {
            model = new JointIdClsIdentifierAndLabeler(idModel, clsModel, JOINT_MODEL_PATH, 2.0, true, 10, 1.0);
        } else {
            model = new FlatExactIdAndLabeler(idModel, clsModel, false, 0.0);
            ((FlatExactIdAndLabeler) model).allowOverlaps = false;
        }
        for (String testPath : args) {
            String dir = new File(testPath).getParent();
            // Each test file's own directory becomes TREEBANKDIR before its test runs; a bare name
            // such as test.ann has no parent, so "." is used.
            System.setProperty("TREEBANKDIR", (dir == null) ? "." : dir);
            model.test(testPath);
        }
    }
}
