package dev.garroren.jetpref.datastore.runtime

/** Thrown while a preference model is built when two of its preferences share a storage key. */
class PreferenceModelDuplicateKeyException(message: String) : Exception(message)
