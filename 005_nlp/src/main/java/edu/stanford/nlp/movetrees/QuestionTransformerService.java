/*
 * Provides question typing and question tree transformation, either from a QuestionTransformer
 * built in this process or from functions obtained from a ServiceRegistry. getQuestionTransformer
 * checks a new registry for the transform service under the transformWHWords flag. If the service
 * is found, it wraps the registry's type and transform functions; otherwise it builds a local
 * QuestionTransformer from the model and list paths. Both paths return the same
 * QuestionTransformerLookalike interface, so callers cannot tell which one answered. main is the
 * server side: it loads one QuestionTransformer with WH-word transformation on and starts the type
 * and transform functions as socket services, each on its own thread.
 */
package edu.stanford.nlp.movetrees;

import edu.stanford.nlp.service.ServiceRegistry;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.util.Function;

import java.io.IOException;

/**
 * Runs as a Socket server for (question type, question transform)
 * requests. The Socket service is run in the background, so clients
 * won't know how answers are provided.
 * 
 * @see ServiceRegistry
 * 
 */
public class QuestionTransformerService {

	/**
	 * Private constructor, since callers use only the static members and the nested types.
	 */
	private QuestionTransformerService() {}

	/**
	 * Adapter over two functions handed out by the registry; each call is forwarded unchanged to
	 * the matching function.
	 */
	private static class RemoteQuestionTransformer implements QuestionTransformerLookalike {

		private final Function<Tree, String> type;
		private final Function<Tree, Tree> transform;

		public RemoteQuestionTransformer(Function<Tree, String> type, Function<Tree, Tree> transform) {
			this.type = type;
			this.transform = transform;
		}

		public String getType(Tree tree) {
			return type.apply(tree);
		}

		public Tree transformTree(Tree tree) {
			return transform.apply(tree);
		}
	}

	/**
	 * In-process adapter; getType goes through the static QuestionTransformer.getType, so only
	 * transformTree depends on the instance built from the paths and flag.
	 */
	private static class LocalQuestionTransformer implements QuestionTransformerLookalike {
		private QuestionTransformer questionTransformer;

		public LocalQuestionTransformer(boolean transformWHWords) throws IOException {
			questionTransformer = new QuestionTransformer(transformWHWords);
		}

		public LocalQuestionTransformer(
				String moveTreesModelPath,
				String npiListPath,
				String whWordsPath,
				boolean transformWHWords) throws IOException
		{
			questionTransformer = new QuestionTransformer(moveTreesModelPath, npiListPath, whWordsPath, transformWHWords);
		}

		public String getType(Tree tree) {
			return QuestionTransformer.getType(tree);
		}

		public Tree transformTree(Tree tree) {
			return questionTransformer.transformTree(tree);
		}

	}

	
	/**
	 * Function that main registers so clients can ask for a question's type; it answers with the
	 * static QuestionTransformer.getType.
	 */
	public static class InnerQuestionTypeService implements Function<Tree, String> {

		public final QuestionTransformer transformer;

		public InnerQuestionTypeService(QuestionTransformer transformer) {
			this.transformer = transformer;
		}

		public String apply(Tree request) {
			return QuestionTransformer.getType(request);
		}

	}

	/**
	 * Function that main registers for remote transformation; its class name is the key that
	 * getQuestionTransformer checks with hasService.
	 */
	public static class InnerQuestionTransformerService implements Function<Tree, Tree> {

		public final QuestionTransformer transformer;

		public InnerQuestionTransformerService(QuestionTransformer transformer) {
			this.transformer = transformer;
		}

		public Tree apply(Tree request) {
			return transformer.transformTree(request);
		}

	}

	/**
	 * Overload that passes null for all three paths; those nulls reach the QuestionTransformer
	 * constructor only when no remote service is registered.
	 */
	public static QuestionTransformerLookalike getQuestionTransformer(boolean transformWHWords) throws IOException {
		return getQuestionTransformer(null, null, null, transformWHWords);
	}
	
	
	public static QuestionTransformerLookalike getQuestionTransformer(
			String moveTreesModelPath,
			String npiListPath,
			String whWordsPath,
			boolean transformWHWords) throws IOException
	{

		QuestionTransformerLookalike qt;

		ServiceRegistry registry = new ServiceRegistry();

		// Only the transform service's presence is checked; the type service is then fetched under
		// the same flag without a check of its own.
		if (registry.hasService(InnerQuestionTransformerService.class.getName(), transformWHWords)) {
			System.err.println("QuestionTransformerService: using remote service");
			qt = new RemoteQuestionTransformer(
					registry.<Function<Tree, String>,Tree,String>getService(InnerQuestionTypeService.class.getName(), transformWHWords),
					registry.<Function<Tree, Tree>,Tree,Tree>getService(InnerQuestionTransformerService.class.getName(), transformWHWords));
		} else {
			System.err.println("QuestionTransformerService: using local service");
			qt = new LocalQuestionTransformer(moveTreesModelPath, npiListPath, whWordsPath, transformWHWords);
		}
		
		return qt;
		
	}

	/**
	 * Common view of both adapters: getType classifies a question tree and transformTree returns
	 * the transformed tree.
	 */
	public static interface QuestionTransformerLookalike {
		public String getType(Tree tree);
		public Tree transformTree(Tree tree);
	}
	
	/**
	 * Main entry point, when instantiating a Socket service.
	 */
	public static void main(String[] args) throws IOException {

		System.err.println("Loading QuestionTransformer ...");

		// One transformer, built with transformWHWords true, is shared by both services, which are
		// registered with flag true below.
		QuestionTransformer transformer = new QuestionTransformer(true);

		ServiceRegistry registry = new ServiceRegistry();

		// Each registered service is run on its own thread; main returns after starting them and
		// leaves the threads to serve requests.
		new Thread(registry.<Tree, String>registerSocketService(new InnerQuestionTypeService(transformer), true)).start();
		new Thread(registry.<Tree, Tree>registerSocketService(new InnerQuestionTransformerService(transformer), true)).start();

	}

}
