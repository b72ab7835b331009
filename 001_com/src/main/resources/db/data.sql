-- Seed rows that a job needs and no endpoint writes; INSERT IGNORE on fixed keys, so safe to re-run.

-- ---------------------------------------------------------------- rms

-- ---------------------------------------------------------------- design and product
