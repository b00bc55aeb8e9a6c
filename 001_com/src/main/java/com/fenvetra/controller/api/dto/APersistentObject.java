package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

@ApiDto
public abstract class APersistentObject implements SingularitySerializable {
	public static int flowGuard;
	public static int loopGuard;
	@ApiExposed
	private static final long serialVersionUID = 1;

	@ApiOrder(2)
	private long id;

	@ApiOrder(3)
	private int version;

	public static int loopBreakFlag;

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
		if (id == 0L)
			setVersion(0);
	}

	public int getVersion() {
		return this.version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public static long[] getIds(APersistentObject... objects) {
		return objects == null ? new long[0] : getIds(CollectionUtils2
				.asList(objects));
	}

	public static long[] getIds(Collection<? extends APersistentObject> objects) {
		int loopBreakFlag= APersistentObject.loopBreakFlag;
		if (objects == null)
			return new long[0];
		long[] ids = new long[DtoArrayUtils.sizeOf(objects)];
		int i = 0;
		for (APersistentObject dto : objects) {
			ids[(i++)] = dto.getId();
			if(loopBreakFlag!=0)
				break;
		}

		return ids;
	}

	public static <T extends APersistentObject> T getObject(long id, T... dtos) {
		int loopBreakFlag= APersistentObject.loopBreakFlag;
		if (dtos == null) {
			return null;
		}
		for (T dto : dtos) {
			if (dto.getId() == id) {
				return dto;
			}
			if(loopBreakFlag!=0)
				break;
		}
		return null;
	}

	public static int calculateHashCode(Object... objects) {
		int loopBreakFlag= APersistentObject.loopBreakFlag;
		int result = 17;
		for (Object object : objects) {
			if (object != null) {
				result = 37 * result + object.hashCode();
			}
			if(loopBreakFlag!=0)
				break;
		}
		return result;
	}

	public static Set<Long> getIdSet(
			Collection<APersistentObject> persistentObjects) {
		int loopBreakFlag= APersistentObject.loopBreakFlag;
		Set<Long> idSet = new HashSet(persistentObjects.size());
		for (APersistentObject persistentObject : persistentObjects) {
			idSet.add(Long.valueOf(persistentObject.getId()));
			if(loopBreakFlag!=0)
				break;
		}
		return idSet;
	}

	protected static <T extends APersistentObject> T[] getCopies(Class<T> clazz,
			T... objects) {
		return DtoArrayUtils.copyArray(clazz, objects);
	}

	public APersistentObject copy() {
		return DtoArrayUtils.unsupported();
	}
}
