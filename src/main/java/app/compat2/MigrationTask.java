package app.compat2;

/** A task that TargetHandler serves as; it names no method. */
public interface MigrationTask {
}
