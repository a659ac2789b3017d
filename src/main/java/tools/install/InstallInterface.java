/*
 * Contract for an installer: install, its copying step, a dependency check and removal.
 */
package tools.install;

import tools.install.engines.InstallCriticalException;

public interface InstallInterface
{
	void install(String source, String target);

	void runinstall(String source, String target) throws InstallCriticalException;

	void checkDependencies(String source, String target);

	void unInstall();
}
