/*
 * Member-free marker type shared by the None, Available, Downloading and Downloaded snapshots.
 */
package dev.garroren.fennetec.app.update;

public interface AppUpdateSnapshot {}
