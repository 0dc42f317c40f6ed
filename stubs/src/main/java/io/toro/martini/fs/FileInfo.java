// Stand-in for the server's types: a file, by its path relative to the instance.
package io.toro.martini.fs;

public record FileInfo(String path) {
}
