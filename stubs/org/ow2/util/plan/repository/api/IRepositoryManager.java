// Stand-in for ow2-util's plan repository manager, which is not served.
package org.ow2.util.plan.repository.api;

public interface IRepositoryManager {
}
