/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.conf;

/** One row of a configuration table, its cells read as fields. */
public class Row extends FieldList
{
}
