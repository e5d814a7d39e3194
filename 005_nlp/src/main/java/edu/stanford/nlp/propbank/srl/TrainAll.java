/*
 * Trains the classification, identification and joint SRL models by launching each trainer in its
 * own JVM, one after another. main takes the output layout from the treebank directory's name,
 * creates the model and log directories, and derives a dated log file per model. trainFlat and
 * trainJoint build the trainer command lines, and javaProcess supplies the shared JVM settings and
 * environment from the static options. run executes a command, copies its output into the log, and
 * fails on a nonzero exit. The joint step reads the outputs of both flat steps, so it must run
 * last.
 */
package edu.stanford.nlp.propbank.srl;

import edu.stanford.cs.ra.arguments.Argument;
import edu.stanford.cs.ra.arguments.ArgumentPopulatorResult;
import edu.stanford.cs.ra.arguments.Arguments;
import edu.stanford.nlp.io.IOUtils;
import edu.stanford.nlp.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * A driver tool for training all PropBank models used. The outputs
 * of this class are the models used by {@link TestModel}.
 */
public class TrainAll {

    /**
     * Location of TreeBank data; should contain train.{ann,treebank}.
     */
    @Argument.Switch("--treebank")
    @Argument.Default("/u/nlp/data/srl/data/englishPCFG")
    @Argument("Location of TreeBank data; should contain train.{ann,treebank}")
    public static File TREEBANK_DIR;

    /**
     * Location of PropBank data; should contain frames directory.
     */
    @Argument.Switch("--propbank")
    @Argument.Default("/afs/ir/data/linguistic-data/Proposition-Bank-1/propbank_1/data")
    @Argument("Location of PropBank data; should contain frames directory")
    public static File PROPBANK_DIR;

    /**
     * Location of WordNet.
     */
    @Argument.Switch("--wordnet")
    @Argument.Default("/u/nlp/packages/WordNet-3.0")
    @Argument("Location of WordNet")
    public static File WORDNET_HOME;

    /**
     * Location of JWNL properties file.
     */
    @Argument.Switch("--jwnl")
    @Argument.Default("/u/nlp/java/libsrc/jwnl/file_properties.xml")
    @Argument("Location of JWNL properties file")
    public static File JWNL_PROP_FILE;

    /**
     * Directory where models should be written; default is "trainedModels/<treebank-name>".
     */
    @Argument.Switch("--model-dir")
    @Argument("Directory where models should be written; default is \"trainedModels/<treebank-name>\"")
    public static File MODEL_DIR = null;

    /**
     * Directory where log files should be written.
     */
    @Argument.Switch("--log-dir")
    @Argument.Default("log")
    @Argument("Directory where log files should be written")
    public static File LOG_DIR = null;

    public static void main(String[] args) throws Exception {
        ArgumentPopulatorResult result = Arguments.parse(args, TrainAll.class);
        args = result.getUnusedCommandLineArguments();
        // Every option must be a known switch; leftover words stop the tool with status 1 before
        // anything is created.
        if (args.length != 0) {
            System.err.format("unexpected arguments: %s\n", StringUtils.join(args));
            System.exit(1);
        }

        // The last path component names the run. For example, the default .../englishPCFG gives
        // trainedModels/englishPCFG with cls, id and jic subdirectories, the layout that
        // TestModel's default paths point into.
        String treebankName = TREEBANK_DIR.getName();

        // create directories if necessary
        if (MODEL_DIR == null)
            MODEL_DIR = new File("trainedModels", treebankName);

        File clsDir   = new File(MODEL_DIR, "cls");
        File idDir    = new File(MODEL_DIR, "id");
        File jointDir = new File(MODEL_DIR, "jic");

        // LOG_DIR is created alongside the model directories so that run can open the log files.
        for (File dir : new File[]{MODEL_DIR, clsDir, idDir, jointDir, LOG_DIR}) {
            if (!dir.exists()) {
                dir.mkdirs(); // TODO: Check return value
            }
        }

        // train the srl models
        Calendar cal = Calendar.getInstance();
        // %tF renders the calendar as year-month-day, so logs from the same day share a name and a
        // rerun that day overwrites them.
        File clsLogFile   = new File(LOG_DIR, String.format("srl-%s-%tF.cls.log", treebankName, cal));
        File idLogFile    = new File(LOG_DIR, String.format("srl-%s-%tF.id.log", treebankName, cal));
        File jointLogFile = new File(LOG_DIR, String.format("srl-%s-%tF.joint.log", treebankName, cal));

        // Each call blocks until its trainer exits. The classification and identification models
        // must exist before trainJoint, which reads clsDir and idDir/train.ann.
        trainFlat(clsDir, clsLogFile, false);
        trainFlat(idDir, idLogFile, true);
        trainJoint(jointDir, clsDir, idDir, jointLogFile);
    }

    private static void trainFlat(File modelDir, File logFile, boolean identification)
            throws Exception {
        ProcessBuilder pb =
                javaProcess("8g",
                            FlatTrainer.class.getName(),
                            TREEBANK_DIR.getPath(),
                            modelDir.getPath(),
                            "-useXuePalmer",
                            "-pb1",
                            "-pp",
                            "-conj",
                            "-useSameerAdditional",
                            "-useCONLL",
                            "-argmplus");
        // ProcessBuilder.command returns the builder's own list, so these additions change the
        // command that will run. train.ann ends up last, after -ident when that flag is present.
        List<String> command = pb.command();
        if (identification)
            command.add("-ident");
        command.add("train.ann");

        run(pb, logFile);
    }

    private static void trainJoint(File modelDir, File clsDir, File idDir, File logFile)
            throws Exception {
        // The joint trainer is pointed at the classification model directory, the treebank's
        // train.ann, and the identification model file via -idcls, and it writes into the jic
        // directory.
        ProcessBuilder pb =
                javaProcess("16g",
                            JointRerankTrainer.class.getName(),
                            clsDir.getPath(),
                            new File(TREEBANK_DIR, "train.ann").getPath(),
                            "-jw", "2",
                            "-base",
                            "-whseq",
                            "-argpt",
                            "-pppar",
                            "-frame1",
                            "-argmplus",
                            "-settings", "seq",
                            "-top", "10",
                            "-idcls", new File(idDir, "train.ann").getPath(),
                            "-allCutoff", "1",
                            "-o", modelDir.getPath());
        run(pb, logFile);
    }

    private static ProcessBuilder javaProcess(String mem, String... commands) {
        // Every child JVM gets the heap size given by mem, plus the PropBank frames, treebank,
        // JWNL and Levin class locations as system properties; the caller's arguments follow.
        ProcessBuilder pb =
                new ProcessBuilder("java",
                                   "-Xmx" + mem,
                                   "-DFRAMEDIR=" + new File(PROPBANK_DIR, "frames").getPath(),
                                   "-DTREEBANKDIR=" + TREEBANK_DIR.getPath(),
                                   "-DJWNL_PROP_FILE=" + JWNL_PROP_FILE.getPath(),
                                   "-DLEVIN_VERB_CLASS=levin-verb-class");

        pb.command().addAll(Arrays.asList(commands));
        Map<String, String> env = pb.environment();
        // The child reuses this JVM's class path and gets WordNet's location through WN_HOME.
        env.put("CLASSPATH", System.getProperty("java.class.path"));
        env.put("WN_HOME", WORDNET_HOME.getPath());
        // Merging stderr into stdout leaves a single stream, which run drains into one log file.
        pb.redirectErrorStream(true);
        return pb;
    }

    private static void run(ProcessBuilder pb, File out) throws Exception {
        System.err.println(StringUtils.join(pb.command()));
        Process p = pb.start();
        InputStream input = p.getInputStream();
        // The log is written completely before waitFor; reading the output first keeps the child
        // from stalling on a full pipe.
        FileOutputStream output = new FileOutputStream(out);
        IOUtils.writeStreamToStream(input, output);
        output.close();
        int status = p.waitFor();
        // A failed trainer aborts the remaining steps, and the message names the log to inspect.
        if (status != 0)
            throw new RuntimeException(String.format("process exited with status %d; see %s", status, out.getPath()));
    }

}
