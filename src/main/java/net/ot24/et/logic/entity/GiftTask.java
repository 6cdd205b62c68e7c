package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * A gift task the server lists in the response context; keyed by the server's id.
 */
@Table(name = "GiftTask")
public class GiftTask {
	@Id(column = "id")
	private String id;
	@Property(column = "title")
	private String title;
	@Property(column = "gift")
	private String gift;
	/**
	 * The server's status of the task.
	 */
	@Property(column = "status")
	private String status;
	/**
	 * The app's own status of the task, 0 when the task arrives.
	 */
	@Property(column = "clientStatus")
	private int clientStatus;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setGift(String gift) {
		this.gift = gift;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setClientStatus(int clientStatus) {
		this.clientStatus = clientStatus;
	}
}
