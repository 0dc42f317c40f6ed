// Stand-in for the server's types: a change of files on an instance.
package io.toro.martini.event;

import io.toro.martini.fs.FileInfo;

import java.util.List;

public record FileEvent(List<FileInfo> files, Action action) {
	public enum Action {
		CREATED, MODIFIED, DELETED
	}
}
