-- Schema of the sip database, applied at every start (CREATE TABLE IF NOT EXISTS, so safe to re-run).
-- Every table has the base columns serno, crt_user, crt_date, mdf_user, mdf_date that the repository fills.

-- ---------------------------------------------------------------- rms (002_rms)

-- ---------------------------------------------------------------- design (sip/design, base, sys)

-- ---------------------------------------------------------------- product (sip/product)

-- ---------------------------------------------------------------- rate tables and others
