/*
 * Persistence operations on entity objects or by class, with where, orderBy and limit clauses
 * passed as raw strings.
 */
package net.ot24.et.core;

import java.util.List;

public interface DbOperations {
	void save(Object object);

	void update(Object object);

	void delete(Object object);

	void deleteByWhere(Class type, String where);

	List findAll(Class type);

	<T> T findById(Object id, Class<T> type);

	List findAllByWhere(Class type, String where);

	List findAllByWhere(Class type, String where, String orderBy, String limit);
}
