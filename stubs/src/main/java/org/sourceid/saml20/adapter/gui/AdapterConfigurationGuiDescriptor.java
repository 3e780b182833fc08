/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.gui;

import java.util.ArrayList;
import java.util.List;

import org.sourceid.saml20.adapter.gui.validation.ConfigurationValidator;

/** An adapter's configuration screen: fields, advanced fields, tables, actions and validators. */
public class AdapterConfigurationGuiDescriptor
{
    private String description;
    private final List<FieldDescriptor> fields = new ArrayList<FieldDescriptor>();
    private final List<FieldDescriptor> advancedFields = new ArrayList<FieldDescriptor>();
    private final List<TableDescriptor> tables = new ArrayList<TableDescriptor>();
    private final List<ActionDescriptor> actions = new ArrayList<ActionDescriptor>();
    private final List<ConfigurationValidator> validators = new ArrayList<ConfigurationValidator>();

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void addField(FieldDescriptor field)
    {
        fields.add(field);
    }

    public List<FieldDescriptor> getFields()
    {
        return fields;
    }

    public void addAdvancedField(FieldDescriptor field)
    {
        advancedFields.add(field);
    }

    public List<FieldDescriptor> getAdvancedFields()
    {
        return advancedFields;
    }

    public void addTable(TableDescriptor table)
    {
        tables.add(table);
    }

    public List<TableDescriptor> getTables()
    {
        return tables;
    }

    public void addAction(ActionDescriptor action)
    {
        actions.add(action);
    }

    public List<ActionDescriptor> getActions()
    {
        return actions;
    }

    public void addValidator(ConfigurationValidator validator)
    {
        validators.add(validator);
    }

    public List<ConfigurationValidator> getValidators()
    {
        return validators;
    }
}
