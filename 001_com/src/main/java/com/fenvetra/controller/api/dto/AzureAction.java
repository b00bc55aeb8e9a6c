/*
 * Describes an Azure action aimed at a named application component, holding the action type,
 * minimum and maximum instance counts, the number of instances to spawn, the deployment slot and
 * the hosted service name. deepCopy builds a fresh instance and lets the CustomAction superclass
 * fill in its shared state. It then copies every field declared here, plus the application id.
 */
package com.fenvetra.controller.api.dto;

public class AzureAction extends CustomAction {

    private static final long serialVersionUID = 1L;

    private String applicationComponentName;

    private AzureActionType actionType;

    private int maxInstances;

    private int minInstances;

    private int instancestoSpawn;

    private AzureDeploymentSlotType deploymentSlotType;

    private String hostedServiceName;

    public String getApplicationComponentName() {
        return applicationComponentName;
    }

    public void setApplicationComponentName(String applicationComponentName) {
        this.applicationComponentName = applicationComponentName;
    }

    public AzureActionType getActionType() {
        return actionType;
    }

    public void setActionType(AzureActionType actionType) {
        this.actionType = actionType;
    }

    public int getMaxInstances() {
        return maxInstances;
    }

    public void setMaxInstances(int maxInstances) {
        this.maxInstances = maxInstances;
    }

    public int getMinInstances() {
        return minInstances;
    }

    public void setMinInstances(int minInstances) {
        this.minInstances = minInstances;
    }

    public int getInstancestoSpawn() {
        return instancestoSpawn;
    }

    public void setInstancestoSpawn(int instancestoSpawn) {
        this.instancestoSpawn = instancestoSpawn;
    }

    /**
     * The superclass call runs first, so the field copies below are applied on top of whatever it
     * sets on newAction; each value is assigned as it is, without copying the objects it refers
     * to.
     */
    @Override
    public Action deepCopy(Application application) {
        AzureAction newAction = new AzureAction();
        super.deepCopy(newAction, application);
        newAction.setActionType(this.getActionType());
        newAction.setApplicationComponentName(this.getApplicationComponentName());
        // applicationId is inherited; it is set here explicitly in addition to whatever
        // super.deepCopy copies.
        newAction.setApplicationId(this.getApplicationId());
        newAction.setInstancestoSpawn(getInstancestoSpawn());
        newAction.setMaxInstances(getMaxInstances());
        newAction.setMinInstances(getMinInstances());
        newAction.setDeploymentSlotType(getDeploymentSlotType());
        newAction.setHostedServiceName(getHostedServiceName());
        return newAction;
    }

    public void setDeploymentSlotType(AzureDeploymentSlotType deploymentSlotType) {
        this.deploymentSlotType = deploymentSlotType;
    }

    public AzureDeploymentSlotType getDeploymentSlotType() {
        return deploymentSlotType;
    }

    public String getHostedServiceName() {
        return hostedServiceName;
    }

    public void setHostedServiceName(String hostedServiceName) {
        this.hostedServiceName = hostedServiceName;
    }

}
