/*
 * Checks whether one version of a component is deployed to a resource, then prints that version's
 * package manifest and rollback manifest. main calls checkVersionDeployed first and exits with
 * status 1 if the version is absent. Otherwise it prints each container with its resources, then
 * the content flags, then the created, updated and deleted rollback sections. The inputs helper
 * formats an optional input list, and the show helper sorts rollback containers and their
 * resources by map key so the output order is stable.
 */
import com.ibm.urbancode.zos.deploy.xml.utils.DeploymentResultHelper;
import com.ibm.urbancode.zos.deploy.xml.utils.Inputs;
import com.ibm.urbancode.zos.deploy.xml.utils.RollbackManifest;
import com.ibm.urbancode.zos.deploy.xml.utils.RollbackManifestContainer;
import com.ibm.urbancode.zos.deploy.xml.utils.parsers.PackageManifest;

import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Shows what the library reads for one deployed version of a component:
 * java -cp target/classes example/ShowDeployment.java base resourceId component version
 */
public class ShowDeployment
{
    public static void main(String[] args) throws Exception
    {
        // Exactly four positional arguments are expected, in this order; with fewer, indexing args
        // throws before anything is printed.
        String base = args[0], resourceId = args[1], component = args[2], version = args[3];

        // The manifest and rollback reads below run only after this check passes. Exit status 1
        // lets a calling script tell that the version was absent.
        if (!DeploymentResultHelper.checkVersionDeployed(base, resourceId, component, version))
        {
            System.out.println("Version " + version + " of " + component + " is not deployed to " + resourceId);
            System.exit(1);
        }

        PackageManifest manifest = DeploymentResultHelper.getDeployedPackageManifest(base, resourceId, component, version);
        // Each container prints on one line, followed by its resources indented by two spaces.
        manifest.getContainers().forEach(container ->
        {
            System.out.println("container " + container.getSourceContainerName() + " -> " + container.getTargetContainerName()
                    + " type=" + container.getType() + " copyType=" + container.getCopyType() + " deployType=" + container.getDeployType()
                    + (container.isDeleted() ? " deleted" : " added") + inputs(container.getInputs()));
            container.getContainerResources().forEach(resource -> System.out.println("  resource " + resource.getName()
                    + " type=" + resource.getType() + " deployType=" + resource.getDeployType()
                    + " properties=" + resource.getCustomerProperties() + inputs(resource.getInputs())));
        });
        System.out.println("hasDataset=" + manifest.hasDataset() + " hasHFSFile=" + manifest.hasHFSFile()
                + " hasGenericArtifact=" + manifest.hasGenericArtifact() + " hasOnlyGenericArtifacts=" + manifest.hasOnlyGenericArtifacts()
                + " newPackageFormat=" + manifest.isNewPackageFormat());

        RollbackManifest rollback = DeploymentResultHelper.getRollbackStructure(base, resourceId, component, version);
        show("created", rollback.getCreatedContainersMap());
        show("updated", rollback.getUpdatedContainersMap());
        show("deleted", rollback.getDeletedContainersMap());
    }

    /**
     * Returns an empty string for null, which the package manifest tests expect for a resource
     * that has no inputs element.
     */
    private static String inputs(Inputs inputs)
    {
        if (inputs == null)
        {
            return "";
        }
        // With the test data, this gives " inputs(build/1)=[M1.cbl version=3 url=src/M1.cbl
        // compileType=COBOL]".
        return " inputs(" + inputs.getUrl() + ")=" + inputs.getInputs()
                .map(input -> input.getName() + " version=" + input.getVersion() + " url=" + input.getUrl() + " compileType=" + input.getCompileType())
                .collect(Collectors.toList());
    }

    private static void show(String action, Map<String, RollbackManifestContainer> containers)
    {
        System.out.println("rollback " + action + ":");
        // Copying into a TreeMap orders entries by key, so U.LOAD prints before U.PARM whatever
        // order the source map holds.
        new TreeMap<>(containers).values().forEach(container -> System.out.println("  " + container.getName()
                + " type=" + container.getContainerType() + (container.isMissing() ? " missing" : "") + " resources="
                + new TreeMap<>(container.getResourceMap()).values().stream()
                        .map(resource -> resource.getName() + (resource.isMissing() ? " (missing)" : ""))
                        .collect(Collectors.toList())));
    }
}
