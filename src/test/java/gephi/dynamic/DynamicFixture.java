package gephi.dynamic;

import gephi.data.Space;
import gephi.data.Workspace;
import gephi.datasource.model.Datasource;
import gephi.datasource.running.RunningDatasource;
import gephi.dynamic.operation.Operation;

import java.util.ArrayList;
import java.util.Arrays;

/** Shared set-up of the dynamic tests: a datasource driven by hand */
final class DynamicFixture {

	private DynamicFixture() {
	}

	/** The workspace's dynamic space, without creating it as getDynamicSpace would */
	static Space dynamicSpace(Workspace workspace) {
		for (Space space : new ArrayList<Space>(workspace.getSpaces())) {
			if (space.isDynamic()) {
				return space;
			}
		}
		return null;
	}

	/** A datasource whose operations the test sends itself through its output */
	public static class ManualSource extends Datasource {

		@Override
		public String getFullName() {
			return "manual source";
		}

		public void run() {
		}

		boolean send(Operation... operations) {
			return getOutput().send(new ArrayList<Operation>(Arrays.asList(operations)));
		}

		void clear() {
			getOutput().clear();
		}
	}

	/** Wraps the source as the datasource controller does, sending to the given workspaces */
	static RunningDatasource running(ManualSource source, Workspace... targets) {
		RunningDatasource running = new RunningDatasource(source);
		running.getConfiguration().workspaces().addAll(Arrays.asList(targets));
		return running;
	}
}
