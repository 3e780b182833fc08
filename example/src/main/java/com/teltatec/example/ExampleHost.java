/*
 * The example host: a short stand-in for PingFederate, the host program that loads the adapters and
 * that can't be had here. It does the host's part and no more, so that every job can be run.
 */
package com.teltatec.example;

import com.teltatec.wam.util.ClassHelper;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.sourceid.saml20.adapter.AuthnAdapterException;
import org.sourceid.saml20.adapter.ConfigurableAuthnAdapter;
import org.sourceid.saml20.adapter.attribute.AttributeValue;
import org.sourceid.saml20.adapter.conf.Configuration;
import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.conf.FieldList;
import org.sourceid.saml20.adapter.conf.Row;
import org.sourceid.saml20.adapter.conf.Table;
import org.sourceid.saml20.adapter.gui.AbstractSelectionFieldDescriptor;
import org.sourceid.saml20.adapter.gui.ActionDescriptor;
import org.sourceid.saml20.adapter.gui.AdapterConfigurationGuiDescriptor;
import org.sourceid.saml20.adapter.gui.FieldDescriptor;
import org.sourceid.saml20.adapter.gui.TableDescriptor;
import org.sourceid.saml20.adapter.gui.validation.ConfigurationValidator;
import org.sourceid.saml20.adapter.gui.validation.FieldValidator;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;
import org.sourceid.saml20.adapter.idp.authn.AuthnPolicy;
import org.sourceid.saml20.adapter.idp.authn.IdpAuthenticationAdapter;
import org.sourceid.saml20.adapter.sp.authn.SpAuthenticationAdapter;
import org.sourceid.saml20.adapter.sp.authn.SsoContext;

public class ExampleHost
{
    /** Each request is resumed under this prefix and its own path, as PingFederate's resume paths. */
    static final String RESUME = "/resume";
    /**
     * The authnCtx that ssoContext passes when the request has no authnCtx parameter: the SAML 2.0
     * unspecified authentication context class.
     */
    static final String UNSPECIFIED = "urn:oasis:names:tc:SAML:2.0:ac:classes:unspecified";

    /**
     * The adapters and the configurations they were configured with are kept, so the action routes
     * pass each action the same Configuration its adapter holds.
     */
    private final IdpAuthenticationAdapter idp;
    private final SpAuthenticationAdapter sp;
    private final Configuration idpConfiguration;
    private final Configuration spConfiguration;
    /**
     * Set only by start; getPort, stop and the join in main throw NullPointerException until start
     * has run.
     */
    private Server server;

    /**
     * Settings files default to paths relative to the working directory, and the port to the
     * system property example.port or 8080.
     */
    public static void main(String[] args) throws Exception
    {
        ExampleHost host;
        try
        {
            host = new ExampleHost(readSettings(args.length > 0 ? args[0] : "example/idp.properties"),
                    readSettings(args.length > 1 ? args[1] : "example/sp.properties"));
        }
        catch (ValidationException | RuntimeException e)
        {
            System.err.println("The configuration was refused: " + e.getMessage());
            System.exit(1);
            // The return is needed because the compiler does not know that System.exit never
            // returns, and host must be definitely assigned below.
            return;
        }
        host.start(Integer.getInteger("example.port", 8080));
        System.out.println("Example host on http://localhost:" + host.getPort() + ": /idp/sso /idp/slo /sp/sso /sp/link"
                + " /sp/slo /idp/descriptor /sp/descriptor /idp/action?name=... /sp/action?name=...");
        // Blocks the main thread until the server stops.
        host.server.join();
    }

    /**
     * Finds both adapters through the PF-INF listings, builds and validates their configurations
     * from the descriptors and the settings, and configures them.
     */
    public ExampleHost(Map<String, String> idpSettings, Map<String, String> spSettings) throws ValidationException
    {
        // Both adapters are created before either is configured; if the IdP configuration is
        // refused, the SP is never configured.
        idp = createAdapter("PF-INF/idp-authn-adapters", IdpAuthenticationAdapter.class);
        sp = createAdapter("PF-INF/sp-authn-adapters", SpAuthenticationAdapter.class);
        idpConfiguration = configure(idp, idp.getAdapterDescriptor().getGuiDescriptor(), idpSettings);
        spConfiguration = configure(sp, sp.getAdapterDescriptor().getGuiDescriptor(), spSettings);
    }

    /**
     * Only the first listed class name is used; a failure to create it throws rather than trying
     * later names, and an empty listing throws IllegalStateException.
     */
    private static <T> T createAdapter(String listing, Class<T> type)
    {
        for (String className : ClassHelper.getInstalledClassNames(listing))
        {
            try
            {
                return ClassHelper.newInstance(className, type);
            }
            catch (Exception e)
            {
                throw new IllegalStateException("Cannot create the adapter " + className, e);
            }
        }
        throw new IllegalStateException("No adapter is listed in " + listing);
    }

    /** Reads "name=value" lines; blank lines and lines starting with '#' are skipped. */
    public static Map<String, String> readSettings(String file) throws IOException
    {
        // Keeps the file order; a repeated name keeps its first position but takes the last value.
        Map<String, String> settings = new LinkedHashMap<String, String>();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8))
        {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#"))
            {
                // Splits at the first '=', so "a=b=c" gives name "a" and value "b=c"; both parts
                // are trimmed, and "=x" gives the empty name.
                int separator = line.indexOf('=');
                if (separator < 0)
                {
                    throw new IOException(file + ": a line without '=': " + line);
                }
                settings.put(line.substring(0, separator).trim(), line.substring(separator + 1).trim());
            }
        }
        return settings;
    }

    /**
     * Builds the configuration as the admin console would save it: every field and table of the
     * descriptor, each field at its default unless the settings name it (a table row's field as
     * "table.n.field", n from 1), validates it as saving would, and configures the adapter.
     */
    static Configuration configure(ConfigurableAuthnAdapter adapter, AdapterConfigurationGuiDescriptor gui,
            Map<String, String> settings) throws ValidationException
    {
        // A copy, so removing consumed names leaves the caller's map intact; whatever remains at
        // the end matches no field.
        Map<String, String> unused = new LinkedHashMap<String, String>(settings);
        Configuration configuration = new Configuration();
        for (FieldDescriptor descriptor : gui.getFields())
        {
            // remove returns null for a name not in the settings, and field then uses the
            // descriptor's default.
            configuration.addField(field(descriptor, unused.remove(descriptor.getName())));
        }
        for (FieldDescriptor descriptor : gui.getAdvancedFields())
        {
            configuration.addAdvancedField(field(descriptor, unused.remove(descriptor.getName())));
        }
        for (TableDescriptor tableDescriptor : gui.getTables())
        {
            Table table = new Table(tableDescriptor.getName());
            // Rows are read while some key starts with "table.n.", counting from 1; with keys for
            // rows 1 and 3 only, row 1 is read, the row 3 keys stay unused and the save is
            // refused.
            for (int n = 1; hasRow(unused, tableDescriptor.getName() + "." + n + "."); n++)
            {
                Row row = new Row();
                for (FieldDescriptor descriptor : tableDescriptor.getRowFields())
                {
                    // A row field not named in the settings takes its default, just as a top-level
                    // field does.
                    row.addField(field(descriptor, unused.remove(tableDescriptor.getName() + "." + n + "." + descriptor.getName())));
                }
                table.addRow(row);
            }
            // Every table of the descriptor is added even with no rows, so the validation loop
            // below finds each one by name.
            configuration.addTable(table);
        }
        // Any leftover name, such as a misspelled field or a key under a table prefix that is no
        // row field, refuses the whole configuration.
        if (!unused.isEmpty())
        {
            throw new ValidationException("No such field: " + unused.keySet());
        }

        // Validation runs on the main fields, then each table row, then the advanced fields, then
        // the whole-configuration validators; the first ValidationException stops it before
        // adapter.configure runs.
        validate(gui.getFields(), configuration);
        for (TableDescriptor tableDescriptor : gui.getTables())
        {
            for (Row row : configuration.getTable(tableDescriptor.getName()).getRows())
            {
                validate(tableDescriptor.getRowFields(), row);
            }
        }
        validate(gui.getAdvancedFields(), configuration.getAdvancedFields());
        for (ConfigurationValidator validator : gui.getValidators())
        {
            validator.validate(configuration);
        }
        adapter.configure(configuration);
        return configuration;
    }

    /**
     * Only an absent value is replaced by the default; an explicit empty string stays "", and a
     * null default becomes "".
     */
    private static Field field(FieldDescriptor descriptor, String value)
    {
        String defaultValue = descriptor.getDefaultValue() == null ? "" : descriptor.getDefaultValue();
        return new Field(descriptor.getName(), value == null ? defaultValue : value);
    }

    /**
     * Scans the names not yet consumed; a row exists if any of them has the prefix, even one that
     * is no row field.
     */
    private static boolean hasRow(Map<String, String> settings, String prefix)
    {
        for (String key : settings.keySet())
        {
            if (key.startsWith(prefix))
            {
                return true;
            }
        }
        return false;
    }

    /** Runs each field's validators in order; one added with the skip flag is skipped for an empty value. */
    private static void validate(Iterable<FieldDescriptor> descriptors, FieldList fields) throws ValidationException
    {
        for (FieldDescriptor descriptor : descriptors)
        {
            // Every descriptor has a field here, because configure added one for each descriptor.
            Field field = fields.getField(descriptor.getName());
            for (Map.Entry<FieldValidator, Boolean> validator : descriptor.getValidators().entrySet())
            {
                // A validator whose flag is true is skipped when the value is empty; one whose
                // flag is false runs even on "".
                if (!(validator.getValue() && field.getValue().isEmpty()))
                {
                    validator.getKey().validate(field);
                }
            }
        }
    }

    /**
     * Binds to localhost only; port 0 picks a free port, which getPort then reports.
     */
    public void start(int port) throws Exception
    {
        server = new Server(new InetSocketAddress("localhost", port));
        // SESSIONS gives the adapters HTTP sessions across requests.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addServlet(new ServletHolder(new HostServlet()), "/*");
        server.setHandler(context);
        server.start();
    }

    public int getPort()
    {
        // Reads the port actually bound from the first connector, which is how a start on port 0
        // learns its port.
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public void stop() throws Exception
    {
        server.stop();
    }

    private class HostServlet extends HttpServlet
    {
        private static final long serialVersionUID = 1L;

        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException
        {
            String path = request.getRequestURI();
            // getRequestURI excludes the query, so "/resume/idp/sso?x=1" routes as "/idp/sso";
            // "/resume" without a following slash is not stripped and ends as not found.
            String route = path.startsWith(RESUME + "/") ? path.substring(RESUME.length()) : path;
            Object result;
            try
            {
                // The resume path is built from the route, so a first call and its resumed call
                // both pass "/resume/idp/sso".
                result = dispatch(route, request, response, RESUME + route);
            }
            catch (AuthnAdapterException e)
            {
                // The adapter's failure becomes a 500 with its message as the body; an IOException
                // is not caught and goes to the container.
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                result = "The adapter failed: " + e.getMessage();
            }
            catch (RuntimeException e)
            {
                // Runtime failures, such as an unknown action name, are answered the same way.
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                result = "The action failed: " + e.getMessage();
            }
            // Where the adapter answered the browser itself (a redirect or a form post), the host
            // writes nothing more.
            if (!response.isCommitted())
            {
                response.setContentType("text/plain;charset=UTF-8");
                // println prints a null result as "null" and a map with its toString.
                response.getWriter().println(result);
            }
        }

        private Object dispatch(String route, HttpServletRequest request, HttpServletResponse response, String resumePath)
                throws AuthnAdapterException, IOException
        {
            switch (route)
            {
            case "/idp/sso":
                // The first flag is false only for passive=true; the second is true only for
                // forceAuthn=true.
                AuthnPolicy policy = new AuthnPolicy(!"true".equals(request.getParameter("passive")),
                        "true".equals(request.getParameter("forceAuthn")));
                Map attributes = idp.lookupAuthN(request, response, parameter(request, "partnerSpEntityId", "example-sp"),
                        policy, resumePath);
                // A TreeMap sorts the attributes by name so the printed text has a stable order; a
                // null result stays null.
                return attributes == null ? null : new TreeMap(attributes);
            case "/idp/slo":
                // Each logout gets a new, empty map.
                return idp.logoutAuthN(new HashMap<String, Object>(), request, response, resumePath);
            case "/sp/sso":
                SsoContext ssoContext = ssoContext(request);
                Serializable bean = sp.createAuthN(ssoContext, request, response, resumePath);
                // When the adapter has not answered the browser itself and a TargetResource was
                // given, the host redirects there; the bean is then not written, because the
                // response is committed.
                if (!response.isCommitted() && ssoContext.getTargetResourceUrl() != null)
                {
                    response.sendRedirect(ssoContext.getTargetResourceUrl());
                }
                return bean;
            case "/sp/link":
                return sp.lookupLocalUserId(request, response, parameter(request, "partnerIdpEntityId", "example-idp"),
                        resumePath);
            case "/sp/slo":
                // The SP logout is called with null in place of a bean.
                return sp.logoutAuthN(null, request, response, resumePath);
            case "/idp/action":
                // A missing name parameter passes null, which matches no action, so action throws
                // and the host answers 500.
                return action(idp.getAdapterDescriptor().getGuiDescriptor(), idpConfiguration, request.getParameter("name"));
            case "/sp/action":
                return action(sp.getAdapterDescriptor().getGuiDescriptor(), spConfiguration, request.getParameter("name"));
            case "/idp/descriptor":
                return describe(idp.getAdapterDescriptor().getName(), idp.getAdapterDescriptor().getGuiDescriptor());
            case "/sp/descriptor":
                return describe(sp.getAdapterDescriptor().getName(), sp.getAdapterDescriptor().getGuiDescriptor());
            default:
                // Any other path, including a resumed unknown one, gets 404 with the route in the
                // text.
                response.setStatus(HttpServletResponse.SC_NOT_FOUND);
                return "Not found: " + route;
            }
        }
    }

    private static String parameter(HttpServletRequest request, String name, String defaultValue)
    {
        String value = request.getParameter(name);
        // Only an absent parameter takes the default; an empty value is returned as "".
        return value == null ? defaultValue : value;
    }

    /** The subject's attributes are the request parameters but TargetResource and authnCtx. */
    private static SsoContext ssoContext(HttpServletRequest request)
    {
        // A parameter given once becomes a single value and one given several times a list:
        // "userId=alice&group=a&group=b" gives userId "alice" and group [a, b].
        Map<String, AttributeValue> attributes = new HashMap<String, AttributeValue>();
        for (Map.Entry<String, String[]> parameter : request.getParameterMap().entrySet())
        {
            if (!parameter.getKey().equals("TargetResource") && !parameter.getKey().equals("authnCtx"))
            {
                String[] values = parameter.getValue();
                attributes.put(parameter.getKey(),
                        values.length == 1 ? new AttributeValue(values[0]) : new AttributeValue(Arrays.asList(values)));
            }
        }
        // TargetResource is null when absent, so dispatch then does no redirect of its own.
        return new SsoContext(attributes, parameter(request, "authnCtx", UNSPECIFIED), request.getParameter("TargetResource"));
    }

    private static String action(AdapterConfigurationGuiDescriptor gui, Configuration configuration, String name)
    {
        // The first action with a matching name runs, and its text is the HTTP answer.
        for (ActionDescriptor action : gui.getActions())
        {
            if (action.getName().equals(name))
            {
                return action.getAction().actionInvoked(configuration);
            }
        }
        throw new IllegalArgumentException("No action named " + name);
    }

    /** The configuration screen as text: each field with its default and options, tables and actions. */
    static String describe(String name, AdapterConfigurationGuiDescriptor gui)
    {
        // Starts with the name and description, then lists fields, each table's row fields,
        // advanced fields and actions, one item per line.
        StringBuilder text = new StringBuilder(name).append('\n').append(gui.getDescription()).append("\nFields:\n");
        describe(text, gui.getFields());
        for (TableDescriptor table : gui.getTables())
        {
            text.append("Table ").append(table.getName()).append(":\n");
            describe(text, table.getRowFields());
        }
        text.append("Advanced fields:\n");
        describe(text, gui.getAdvancedFields());
        text.append("Actions:\n");
        for (ActionDescriptor action : gui.getActions())
        {
            // An action with a download file name shows it in parentheses, as "Download
            // (agent-config.txt)".
            text.append("  ").append(action.getName()).append(action.getDownloadFilename() == null ? ""
                    : " (" + action.getDownloadFilename() + ")").append('\n');
        }
        return text.toString();
    }

    private static void describe(StringBuilder text, Iterable<FieldDescriptor> fields)
    {
        for (FieldDescriptor field : fields)
        {
            // Each field shows as "  name = default", with "" for a null default.
            text.append("  ").append(field.getName()).append(" = ")
                    .append(field.getDefaultValue() == null ? "" : field.getDefaultValue());
            if (field instanceof AbstractSelectionFieldDescriptor)
            {
                text.append("  options:");
                for (AbstractSelectionFieldDescriptor.OptionValue option : ((AbstractSelectionFieldDescriptor) field).getOptionValues())
                {
                    // Selection fields append each option as " [label = value]".
                    text.append(" [").append(option.getLabel()).append(" = ").append(option.getValue()).append(']');
                }
            }
            text.append('\n');
        }
    }
}
