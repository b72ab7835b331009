-- Seed rows that a job needs and no endpoint writes; INSERT IGNORE on fixed keys, so safe to re-run.

-- ---------------------------------------------------------------- rms

-- ---------------------------------------------------------------- sys_tree_menu templates

-- ---------------------------------------------------------------- sys_enum, sys_enum_conf, organs
